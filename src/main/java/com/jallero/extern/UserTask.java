/*
 * Holds backend sync requests for the user read at construction; syncUserFavorites appends a
 * SyncFavoritesBackend to the userTaskReq list.
 */
package com.jallero.extern;

import android.content.Context;

import com.jallero.core.BackendReq;
import com.jallero.pages.LoginPage;
import com.jallero.trade.backendReq.SyncFavoritesBackend;

import java.util.ArrayList;

/**
 * 存储用户客户端操作、后台同步处理
 */
public class UserTask {
	
	//当前用户的userId,userName
	private int userId;	
	private String userName;
	private Context context;
	/**
	 * 任务列表
	 */
	private ArrayList<BackendReq> userTaskReq = new ArrayList<BackendReq>();
	
	public UserTask(Context context){
		this.context = context;
		// Read once, so a later login or logout is not reflected in this object.
		userId = LoginPage.getUserid(context);
		userName = LoginPage.getUsername(context);
	}
	
	/**
	 * 同步用户收藏夹
	 */
	public void syncUserFavorites(){
		SyncFavoritesBackend favoritesBackend = new SyncFavoritesBackend(context);
		// Each call appends a new request, and duplicates are not filtered.
		userTaskReq.add(favoritesBackend);
	}
	
	/**
	 * 同步用户购物车
	 */
	public void syncUserCart(){
		
	}
	
	/**
	 * 同步用户配送信息
	 */
	public void syncUserdelivery(){
		
	}
}
