/*
 * Persists shake records in table t_shake and reads them back for the logged-in user. Every reader
 * rebuilds Shake objects by parsing the string column values. Inserts start with deal 0, and
 * updateShakeDeal marks a record with deal 1. Each method opens its own DBHelper.
 */
package com.jallero.trade;

import android.content.Context;
import android.util.Log;

import com.jallero.core.DBHelper;
import com.jallero.core.Entity;
import com.jallero.pages.LoginPage;

public class ShakeHistory
{
    /**
     * Time in milliseconds of the last addShakeHistory on this instance; it stays 0 before any
     * insert.
     */
    long createTime;
	private Context context;
	
	public long getCreateTime() {
		return createTime;
	}

	public ShakeHistory(Context paramContext)
	{
		this.context = paramContext;
	}
	
	/**
	 * The user id stored comes from the shake itself, while every reader filters by
	 * LoginPage.getUserid. A row is therefore returned only when the two ids match.
	 */
	public void addShakeHistory(Shake shake)
	{
		DBHelper db = new DBHelper(this.context);
		Entity data = new Entity("t_shake");
		data.setFieldValue( "showType",shake.getShowType() ); 
		data.setFieldValue( "showId",shake.getShowId());
	
		try {			  
				data.setFieldValue("userId", shake.getUserId()); 
				createTime=System.currentTimeMillis();
				data.setFieldValue("createTime", Long.toString(createTime)); 
				Log.d("createTime1==============",""+createTime);
				data.setFieldValue("showText",shake.getShowText()); 	
				data.setFieldValue("applyId",shake.getApplyId()); 	
				data.setFieldValue("showImg",shake.getShowImg()); 
				data.setFieldValue("showAmount",(float)shake.getShowAmount()); 
				// New rows start with deal 0 until updateShakeDeal sets them to 1.
				data.setFieldValue("deal",0); 
				db.insert(data);
			
			
		} catch (Exception e) {
			// An exception before db.insert leaves no row. It is printed and not rethrown.
			e.printStackTrace();
		}
			

	}
	
	public void updateShakeDeal(String applyId){
		Log.d("update====","update");
        DBHelper db = new DBHelper(this.context);
        // Marks deal only for rows of the logged-in user with the given applyId.
        String sql = "UPDATE t_shake SET deal = 1 WHERE userId = ? AND applyId = ?"; 
        String[] args = { Integer.toString(LoginPage.getUserid(this.context)), applyId };
        db.execute(sql,args);
    }
	
	public void clearShakeHistory(String[] paramArrayOfString)
	{
		DBHelper db = new DBHelper(this.context);
		String sql = "DELETE FROM t_shake WHERE showId = ?";
		// The array supplies the bind values, so it must hold exactly one showId for the single
		// placeholder.
		db.execute(sql,paramArrayOfString);
	}
	
	public void dropShakeHistory()
	{
		DBHelper db = new DBHelper(this.context);
		// Removes the whole table with all its rows, not only the rows.
		String sql = "DROP TABLE t_shake";
		db.execute(sql);
	}
	
	/**
	 * Returns every shake of the given showType for the logged-in user, or null when the query
	 * returns null.
	 */
	public Shake[] getShake(String paramString)
	{
		Entity[] result=null;
		final Shake[] shake;
		DBHelper db = new DBHelper(this.context);
		String sql = "SELECT * FROM t_shake WHERE userId = ? AND showType = ?";
		String[] args = { Integer.toString(LoginPage.getUserid(this.context)), paramString };
		result = db.query(sql, args);
		if (result == null)
		{
		    shake = null;
		}
		else
		{
			shake=new Shake[result.length];
			for (int i = 0; i < result.length; i++)
			{
				
				shake[i]=new Shake();
				// Columns come back as strings and are parsed. A missing or non-numeric value in
				// userId, showId, createTime, showAmount or deal makes the parse throw.
				shake[i].setUserId( Integer.parseInt((String)result[i].getFieldValue("userId")));
				shake[i].setShowId( Integer.parseInt( (String)result[i].getFieldValue("showId")));	
				shake[i].setCreateTime(Long.parseLong((String)result[i].getFieldValue("createTime")));
				shake[i].setShowType((String)result[i].getFieldValue("showType"));	
				shake[i].setShowText((String)result[i].getFieldValue("showText"));	
				shake[i].setShowImg((String)result[i].getFieldValue("showImg"));	
				shake[i].setApplyId((String)result[i].getFieldValue("applyId"));
				shake[i].setShowAmount(Double.parseDouble((String)result[i].getFieldValue("showAmount")));
				shake[i].setDeal( Integer.parseInt((String)result[i].getFieldValue("deal")));	
				
				
			}
		}
		return shake;
	}
	
	/**
	 * Same as the typed query, without the showType filter.
	 */
	public Shake[] getShake()
	{
		Entity[] result=null;
		final Shake[] shake;
		DBHelper db = new DBHelper(this.context);
		String sql = "SELECT * FROM t_shake WHERE userId = ?";
		String[] args = { Integer.toString(LoginPage.getUserid(this.context)) };
		result = db.query(sql, args);
		if (result == null)
		{
		    shake = null;
		}
		else
		{
			shake=new Shake[result.length];
			for (int i = 0; i < result.length; i++)
			{
				shake[i]=new Shake();
				shake[i].setUserId( Integer.parseInt((String)result[i].getFieldValue("userId")));
				shake[i].setShowId( Integer.parseInt( (String)result[i].getFieldValue("showId")));	
				shake[i].setCreateTime(Long.parseLong((String)result[i].getFieldValue("createTime")));
				shake[i].setShowType((String)result[i].getFieldValue("showType"));	
				shake[i].setShowText((String)result[i].getFieldValue("showText"));	
				shake[i].setShowImg((String)result[i].getFieldValue("showImg"));	
				shake[i].setApplyId((String)result[i].getFieldValue("applyId"));
				shake[i].setShowAmount(Double.parseDouble((String)result[i].getFieldValue("showAmount")));
				shake[i].setDeal( Integer.parseInt((String)result[i].getFieldValue("deal")));	
				
					
			}
		}
		return shake;
	}
	
	 /**
	  * Builds a Shake from the first row matching the logged-in user and applyId. Any further rows
	  * are ignored, and a null query result gives null.
	  */
	 public Shake getItemShake(String paramString){
		 Entity[] result;
		 DBHelper db = new DBHelper(this.context);
		 String sql = "SELECT * FROM t_shake WHERE userId = ? AND applyId = ?"; 
		 String[] args = { Integer.toString(LoginPage.getUserid(this.context)),paramString };
		 result = db.query(sql, args);		
		 Shake shake;
		
		 if (result == null)
			{
			    shake = null;
			}
			else
			{
				shake=new Shake();
				shake.setUserId( Integer.parseInt((String)result[0].getFieldValue("userId")));
				shake.setShowId( Integer.parseInt( (String)result[0].getFieldValue("showId")));	
				shake.setCreateTime(Long.parseLong((String)result[0].getFieldValue("createTime")));
				shake.setShowType((String)result[0].getFieldValue("showType"));	
				shake.setShowText((String)result[0].getFieldValue("showText"));	
				shake.setShowImg((String)result[0].getFieldValue("showImg"));	
				shake.setShowAmount(Double.parseDouble((String)result[0].getFieldValue("showAmount")));
				shake.setApplyId((String)result[0].getFieldValue("applyId"));
				shake.setDeal( Integer.parseInt((String)result[0].getFieldValue("deal")));	
				
				
			}
		 
		 return shake;
				
	    }
	  
}
