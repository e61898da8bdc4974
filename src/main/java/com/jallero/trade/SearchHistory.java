/*
 * Stores search keywords per device session in table t_search and reads them back newest first. It
 * keeps one row per keyword and session and refreshes that row's createTime on each repeat. Each
 * method opens its own DBHelper.
 */
package com.jallero.trade;

import android.content.Context;

import com.jallero.core.DBHelper;
import com.jallero.core.Entity;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory
{
  private Context context;
  
  public SearchHistory(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public void addKey(String keyword){
      DBHelper DB = new DBHelper(this.context);
      Entity search = new Entity("t_search");
      search.setFieldValue( "sessionId",DB.getDeviceSession() ); 
      search.setFieldValue( "searchKey",keyword);
      
      try {
          
          // When no row matches the entity built from session and keyword, a new row is inserted
          // with the current time. Otherwise only the timestamp is updated, so a repeated keyword
          // moves to the top without being duplicated.
          if (DB.fetch(search)==null) {                 
              
              search.setFieldValue("createTime", Long.toString(System.currentTimeMillis())); 
              DB.insert(search);
          }else{
              String clearSQL = "UPDATE t_search SET createTime=? WHERE searchKey = ? AND sessionId=?";
              String[] args = { Long.toString(System.currentTimeMillis()), keyword, DB.getDeviceSession()};
              DB.execute(clearSQL,args);
          }   
          
        } catch (Exception e) {
            // Failures are printed and the keyword is not recorded.
            e.printStackTrace();
        }
  }
  public void clearKey(){
      DBHelper DB = new DBHelper(this.context);
      String clearSQL = "DELETE FROM t_search WHERE sessionId = ?";
      String[] args = { DB.getDeviceSession()};
      DB.execute(clearSQL,args);
  }
  
  public List<String> getSeachKey(){
      List<String> keyList = new ArrayList<String>();
      Entity[] searchs;
      DBHelper DB = new DBHelper(this.context);
      // Returns at most 10 keywords, ordered newest createTime first.
      String sql =  "SELECT * FROM t_search WHERE sessionId = ? order by createTime DESC limit 10"; 
      String[] args = { DB.getDeviceSession()};
      searchs = DB.query(sql, args);       
      // A null query result gives a null list, not an empty one.
      if (searchs == null) {
          keyList = null;
      }else{
          for (int i = 0; i < searchs.length; i++) {
           
              
              keyList.add( (String)searchs[i].getFieldValue("searchKey") );

          }
      }
      
      return keyList;
  }
  
  
  
  
}
