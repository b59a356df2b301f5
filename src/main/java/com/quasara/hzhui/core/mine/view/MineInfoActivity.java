/*
 * Changing the avatar runs as a chain of callbacks: the gallery pick returns in onActivityResult,
 * the image is copied and then a token is requested. onLoadComplete starts the upload with that
 * token, and getQiniuTokenJson stores the returned avatar URL and redraws it. imagePath carries
 * the copied file between the first and second step, so onLoadComplete depends on a pick having
 * succeeded first. Nickname and avatar are read back from HzhuiSp on each resume rather than kept
 * in fields.
 */
package com.quasara.hzhui.core.mine.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.QiniuAvatarEntity;
import com.quasara.hzhui.core.mine.control.UploadImgContorl;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.UploadImgUtil;
import com.quasara.hzhui.util.component.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The user's profile: avatar and nickname from HzhuiSp. A new avatar is picked from the gallery,
 * copied to a local file and uploaded to Qiniu with the token from UploadImgContorl; the nickname
 * row opens ChangeNameActivty.
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This request code is the only one onActivityResult acts on; results for other codes are
     * ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 0x01;
    private ImageView iv_back, iv_header;
    private TextView tvTitle, tv_nickname;
    private RelativeLayout rl_header, rl_nickname;
    /**
     * Local copy of the picked image, uploaded once the token arrives.
     */
    private String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    protected void setValue() {
        iv_back.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("个人资料");
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        rl_header.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
    }

    /**
     * Re-read on every resume, so a nickname changed in ChangeNameActivty shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_nickname.setText(HzhuiSp.getNickname(this));
        showHeader();
    }

    private void showHeader() {
        // An empty stored URL shows the default image without calling Glide.
        String avatar = HzhuiSp.getHeadrIcon(this);
        if (!StringUtil.isEmpty(avatar)) {
            // The bitmap is cropped to a circle, and a failed load falls back to default_header.
            Glide.with(this).asBitmap().load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())
                    .error(R.mipmap.default_header)).into(iv_header);
        } else {
            iv_header.setImageResource(R.mipmap.default_header);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_header:
                // The gallery pick answers through onActivityResult with REQUEST_PICK_IMAGE.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            case R.id.rl_nickname:
                startActivity(new Intent(this, ChangeNameActivty.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data or no Uri, leaves everything unchanged.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imagePath = copyToCache(data.getData());
            if (imagePath != null) {
                // The upload itself does not start here. It waits until UploadImgContorl calls
                // onLoadComplete with the token.
                new UploadImgContorl(this).upLoadAvatar();
            } else {
                ToastUtil.ToastLengthShort(this, "无法读取图片");
            }
        }
    }

    private String copyToCache(Uri uri) {
        // The copy always has the same name in the cache dir, so each pick overwrites the one
        // before.
        File file = new File(getCacheDir(), "avatar_upload.jpg");
        try {
            // The pick returns a Uri while UploadImgUtil is given a file path, so the content is
            // copied through the ContentResolver into a real file.
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // The image is copied in 8 KB chunks until read returns -1 at the end of the
                // stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed whether the copy finishes or throws.
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called by UploadImgContorl with the upload token.
     */
    public void onLoadComplete(String token) {
        // imagePath is the file from the latest successful pick.
        new UploadImgUtil(this).UploadImg(this, imagePath, token);
    }

    /**
     * Called by UploadImgUtil with the upload's answer, which carries the new avatar URL.
     */
    public void getQiniuTokenJson(Context context, JSONObject res) {
        // A null answer leaves the stored avatar as it was.
        if (res == null) {
            return;
        }
        // The JSON object is turned back into text so Gson can map it onto QiniuAvatarEntity.
        QiniuAvatarEntity entity = (QiniuAvatarEntity) JsonUtils.parseJson2Object(res.toString(), new TypeToken<QiniuAvatarEntity>() {
        }.getType());
        // The URL is saved before showHeader runs, because showHeader reads it back from HzhuiSp.
        if (entity != null && !StringUtil.isEmpty(entity.avatar)) {
            HzhuiSp.setHeadrIcon(context, entity.avatar);
            showHeader();
        }
    }
}
