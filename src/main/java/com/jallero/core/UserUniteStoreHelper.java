package com.jallero.core;

import android.content.Context;

import com.jallero.trade.User;

public class UserUniteStoreHelper {
    private User user;

    public UserUniteStoreHelper(User user){
        this.user = user;
    }

    public void setUsername(Context context){
        StoreHelper helper = new StoreHelper(context);
        helper.setString("username", user.getUserName());
    }

    public void setToken(Context context){
        StoreHelper helper = new StoreHelper(context);
        helper.setString("token", user.getToken());
    }

    public void setUserId(Context context){
        StoreHelper helper = new StoreHelper(context);
        helper.setInteger("userId", user.getUserId());
    }

    public void setExpire(Context context){
        StoreHelper helper = new StoreHelper(context);
        helper.setInteger("expire", user.getExpire());
    }

    public void setNickName(Context context){
        StoreHelper helper = new StoreHelper(context);
        helper.setString("nickname", user.getNickName());
    }
}
