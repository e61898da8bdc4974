/*
 * Looks up the child regions of a region and returns them as an id-to-name map. It reads a
 * per-region cache file under the app cache directory. When that file is absent, it posts a
 * request and writes any 200 response body into the file. Once written, the file is reused by
 * every later call with the same region id and level. Any failure to get or parse the data yields
 * null.
 */
package com.jallero.trade;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.core.ToolsHelper;
import com.jallero.pages.LoginPage;
import com.jallero.util.DeviceInfo;
import com.jallero.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class Region {
    private final static String REGION_SCOPE = "regionlist";
    public static Map<Integer,String> getSubRegionList(Context context,int regionId,int regionLvl){
        String cacheDir =context.getCacheDir().getAbsolutePath()+"/jallero/";
        File cd = new File(cacheDir);
        // Creates the jallero subfolder so that the later cache write has a parent directory.
        if( !cd.exists()){
            cd.mkdirs();
        }
        // The file name is characters 8 to 23 of the md5 of scope, region id, level and salt. For
        // example, id 5 and level 2 hash the text "regionlist52" followed by the salt.
        String cacheFileName = cacheDir+ToolsHelper.md5(REGION_SCOPE+Integer.toString(regionId)+Integer.toString(regionLvl)+"YOUR_CACHE_SALT").substring(8,24);
        File cachefile = new File(cacheFileName);
        String responseString = null;
        if(cachefile.exists() ){
            responseString = FileUtil.getFileContent(cachefile);
        }else{
            
            ServiceRequest srq = new ServiceRequest();
            srq.setScope(REGION_SCOPE);
            srq.putParams("api", "YOUR_API_KEY");
            srq.putParams("ver", "1.0");
            new DeviceInfo(context).getBaseStr();
            LoginPage.getUserid(context);
            srq.putParams("req", "YOUR_REQUEST_TOKEN");
            srq.putParams("param", "{\"regionId\":"+regionId+",\"regionLvl\":"+regionLvl+"}");
            HttpRequestInstance request = new HttpRequestInstance();
            request.setHttpRequestURL(srq.getScope());
            request.setHttpRequestMethod("POST");
            request.setHttpRequestParams(srq.getParam());
            try {
                request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
                // Only a 200 status is read and cached. Any other status leaves responseString
                // null, which gives the null return below.
                if (request.getHttpResponseStatusCode()==200) {
                    responseString  = request.getHttpResponseString();
                    if (responseString!=null) {
                        FileUtil.putFileContent(responseString, cachefile);
                    }
                    
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
        }
        
        // no cached or downloaded data available
        if (responseString == null) {
            return null;
        }
        
        HashMap<Integer, String> map ;
        try {
            map = new HashMap<Integer, String>();
            // Expects an object with a "data" array of items carrying "id" and "name". A missing
            // key or wrong type throws JSONException, which turns the whole result to null. A
            // repeated id keeps the last name.
            JSONArray ja = (new JSONObject(responseString)).getJSONArray("data");
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = ja.getJSONObject(i);
                map.put(jo.getInt("id"), jo.getString("name"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            map = null;
        }
        
        
         return map;
         
    }
}
