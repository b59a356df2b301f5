package com.quasara.hzhui.view.richtext;

import android.text.Spannable;
import android.util.SparseArray;
import android.widget.TextView;

public interface Resolver {

	/**
	 * 分析内容
	 *
	 * @param textView
	 *            所使用到的视图
	 * @param spannable
	 *            可处理内容
	 * @param samples
	 *            样本
	 * @param onClickRichText
	 *            内容点击
	 */
	void resolve(TextView textView, Spannable spannable,
				 SparseArray<Object> samples, RichTexts.RichTextClickListener onClickRichText);

}
