package com.jallero.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jallero.trade.User;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;
import com.jallero.util.SaveUserInfo;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ServiceRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String scope;
	private Map<String, String> param = new HashMap<String, String>();
	private Map<String, File> upfiles;
	private boolean cachable = true;
	private boolean isNewWay;
	protected Context context;
	
	
	public ServiceRequest() {
	}
	
	public ServiceRequest(Context context) {
		this.context = context;
	}
	
	public boolean isCachable() {
		return cachable;
	}

	public void setCachable(boolean cachable) {
		this.cachable = cachable;
	}

	public void setUpFiles(Map<String, File> upFiles) {
		this.upfiles = upFiles;
	}
	public String getScope() {
		return scope;
	}
	public Map<String, File> getUpFiles() {
		return upfiles;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public Map<String, String> getParam() {
		return param;
	}
	public void setParam(Map<String, Object> param) throws JSONException {
		User user = SaveUserInfo.getInstance().getUser(context);
		if(user != null && user.getUserId() != 0) {
			param.put("userId",user.getUserId());
			param.put("userName",user.getUserName());
		}
		
		
		DeviceInfo info = new DeviceInfo(context);
		StoreHelper helper = new StoreHelper(context);
		if(!TextUtils.isEmpty(helper.getString("sessionid"))) {
			param.put("token",helper.getString("sessionid"));
		}else {
			param.put("token",info.getIMEI());
		}
		this.param.put("param",JsonUtil.MapToJSON(param));
	}
	
	public void putParams(String key,String obj) {
		this.param.put(key, obj);
	}
	
	public String getTransReq() {
		StringBuffer buffer = new StringBuffer(scope);
		if(param != null){
			for(String key : param.keySet()){
				if(key.equals("req") || key.equals("lt")){
					continue;
				}
				buffer.append(key);
				buffer.append(param.get(key));
			}
		}
		return ToolsHelper.md5(buffer.toString()).substring(8, 24);
	}
	
	/**
	 * 从数据库读取本请求缓存的checksum
	 * @return
	 */
	public String getCheckSum(Context context){
		Entity entity = new Entity("t_checksum");
		entity.setFieldValue("transReq", getTransReq());
		DBHelper helper = new DBHelper(context);
		String checkSum = null;
		try {
			if(helper.fetch(entity) != null){
				checkSum = (String) entity.getFieldValue("checkSum");
			}
		} catch (Exception e) {
			checkSum = null;
		}
		return checkSum;
	}
	
	/**
	 * 写checksum到数据库
	 * @param checkSum
	 */
	public void writeCache(Context context , String checkSum){
		Entity entity = new Entity("t_checksum");
		entity.setFieldValue("transReq", getTransReq());
		DBHelper helper = new DBHelper(context);
		try {
			if(helper.fetch(entity) != null){
				// 更新
				String sql = "UPDATE t_checksum SET checkSum = ? , lastModifiedTime = ?  WHERE transReq = ? ";
				String[] param = {checkSum , Long.toString(System.currentTimeMillis()) ,getTransReq()};
				helper.execute(sql , param);
			}else{
				// 写新的记录
				entity.setFieldValue("createTime",Long.toString(System.currentTimeMillis()));
				entity.setFieldValue("checkSum", checkSum);
				entity.setFieldValue("lastModifiedTime", Long.toString(System.currentTimeMillis()));
				entity.setFieldValue("tag", scope);
				helper.insert(entity);
			}
		} catch (Exception e) {
			Log.i("CheckSum", "scope "+scope+" exception "+e.getMessage());
		}
	}

    public String getCacheDir(Context ctx) {
    	String cacheDir = null;
    	boolean hasSDCard = DeviceInfo.hasSDCard();
        if (hasSDCard) {
            cacheDir = Environment.getExternalStorageDirectory()
                    .toString()
                    + "/gap/cache/images/";
        } else {
            cacheDir = ctx.getFilesDir().getAbsolutePath() + "/gap/";
        }
        return cacheDir;
    }

	public void setNewWay(boolean isNewWay) {
		this.isNewWay = isNewWay;
	}

	public boolean isNewWay() {
		return isNewWay;
	}
}
