/*
 * Application subclass that, on startup, stores itself in static fields, initialises the JPush SDK
 * in debug mode and saves the registration id in shared preferences through HzhuiSp. It also
 * serves as a process-wide holder for state that other screens read and write through plain
 * setters and getters: download rows, their view holders, a downloading fragment, search tags and
 * a Handler. Setters store the caller's reference and do not copy it, so every caller works on the
 * same list object.
 */
package com.quasara.hzhui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.quasara.hzhui.adapter.holder.ProgramDowningHolder;
import com.quasara.hzhui.bean.SearchTagEntity;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.core.down.view.DowningFragment;
import com.quasara.hzhui.util.HzhuiSp;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends Application {

	/**
	 * Assigned only in onCreate, so getInstance returns null if it is called before the
	 * Application is created.
	 */
	private static BaseApp baseApp;
	private static Context appContext;
	
	private List<SearchTagEntity> searchTagEntityList=new ArrayList<>();
	private Handler mainHandler;
    
    /**
     * Replaced wholesale by setmDatas, so any code that kept the old list keeps that old
     * reference.
     */
    private ArrayList<downloading> mDatas=new ArrayList<>();
	public void setmDatas(ArrayList<downloading> datas){
		this.mDatas=datas;
	}
	public ArrayList<downloading> getmDatas(){
		return mDatas;
	}
	
	List<ProgramDowningHolder> mHolderList=new ArrayList<>();
	public void setmHolderList(List<ProgramDowningHolder> holderList){
		this.mHolderList=holderList;
	}
	public List<ProgramDowningHolder> getmHolderList(){
		return mHolderList;
	}
	
	private DowningFragment mFragment;
	public void setFrament(DowningFragment frament){
		this.mFragment=frament;
	}
	public DowningFragment getFragment(){
		return mFragment;
	}
	
	public void setSearchTagEntityList(List<SearchTagEntity> searchTagList) {
		this.searchTagEntityList=searchTagList;
	}
	public List<SearchTagEntity> getSearchTagEntityList() {
		return searchTagEntityList;
	}
	public Handler getHandler() {
		return mainHandler;
	}
	public void setHandler(Handler handler) {
		this.mainHandler=handler;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		baseApp=this;
		appContext=this;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		String registrationId = JPushInterface.getRegistrationID(this);
		// appContext is assigned a few lines above; moving this call before that assignment would
		// pass null.
		HzhuiSp.setJpushRegisterId(appContext, registrationId);
	}
	public static BaseApp getInstance(){
		return baseApp;
	}
	
}
