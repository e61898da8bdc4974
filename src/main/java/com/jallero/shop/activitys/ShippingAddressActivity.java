/*
 * Lets the user create or edit a shipping address: consignee name, mobile number, detail text and
 * a province-city-district chosen through three chained server lookups. Tapping the region button
 * fetches provinces, and each pick in a list dialog fetches the next level; the last pick writes
 * provinceId, cityID and areaId, which saveaddress sends. A location client started in onCreate
 * fills positionProvince, positionCity and positionArea, which the lookups send when the user taps
 * a dialog's top default row. When a deliverID extra is given, the stored address is loaded first
 * and the save request carries that id. All requests share the httpUtils and myProgressDialog
 * fields.
 */
package com.jallero.shop.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.Area;
import com.jallero.trade.City;
import com.jallero.trade.Province;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建新地址
 * */
public class ShippingAddressActivity extends BaseActivity implements OnClickListener {

	/**
	 * Region lists from the latest lookup responses; each dialog builder reads the matching field
	 * directly.
	 */
	private List<Province> provinceList;
	private List<City> citylist;
	private List<Area> areaList;
	/**
	 * Opens the region picker and shows the chosen region text.
	 */
	private Button addressPCA;
	public AlertDialog cityAlertDialog;
	public AlertDialog provinceAlertDialog;
	public AlertDialog areaAlertDialog;
	/**
	 * Top row of whichever picker dialog was built last; each dialog builder reassigns it to show
	 * the server-flagged default entry.
	 */
	private TextView default_address;
	private Button save;
	private  EditText consignee;
	private EditText Address;
	private EditText phone_num;
	/**
	 * Name of the province last picked from the list, set in the province dialog's item click.
	 */
	private String strProvinceName=null;
	private String strCity = null;
	private String strArea = null;
	private CheckBox check_Box;
	/**
	 * Region ids sent by saveaddress; they stay 0 until the area dialog completes or the edit-mode
	 * detail response fills them.
	 */
	private int provinceId = 0;
	private int cityID = 0;
	private int areaId = 0;
	private String check;
	private HttpUtils httpUtils;
	/**
	 * Id of the address being edited, from the deliverID extra; 0 means a new address, and then no
	 * deliverID is sent on save.
	 */
	private int deliverID;
	private int code;
	/**
	 * Ids and names of the entries flagged isDefault in the latest province, city and district
	 * lists, used when the user taps a dialog's default row.
	 */
	private int shengID;
	private String shengName;
	private int shiID;
	private String shiName;
	private String quName;
	private int quId;
	/**
	 * One progress dialog field shared by all response handlers; each onStart replaces it and each
	 * onFinish cancels whatever it holds at that moment.
	 */
	private MyProgressDialog myProgressDialog;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	/**
	 * Names from the location fix; null until the first callback arrives, and put into the lookup
	 * parameters as they are.
	 */
	public String positionCity;
	public String positionProvince;
	public String positionArea;
	/**
	 * Extra that, when non-empty, makes a successful save open MyAddressAdminActivity rather than
	 * send a refresh broadcast.
	 */
	private String check_quick;
	/**
	 * True when the user tapped the default row rather than a list item; the next lookup then also
	 * sends the located city or district name.
	 */
	protected boolean positionShengIsclick;
	protected boolean positionShiIsClick;
	/**
	 * Title checkbox that collapses and expands option_layout; close_title_View is visible only
	 * while the layout is expanded.
	 */
	private CheckBox title_option_box;
	private LinearLayout option_layout;
	private View close_title_View;
	/**
	 * User read at creation; decides whether the user-center tab opens UserCenter or
	 * LoginActivity.
	 */
	private User user;

	/**
	 * initView must run before getDetailDilever, because the detail handler writes into the
	 * EditTexts and button it looks up. For an edit, an isDefault extra of 1 pre-checks the
	 * default box; the detail response does not touch that box.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_address);
		// May be null when no user is saved; the user-center click checks for that.
		user = SaveUserInfo.getInstance().getUser(this);
		setBackBtnName();
		setNewTitle("添加新地址");
		setContext(ShippingAddressActivity.this);
		Intent intent = getIntent();
		check = intent.getStringExtra("check");
		check_quick = intent.getStringExtra("check_quick");
		initView();
		GetLocationState();
		// 0 when the extra is absent, which keeps the screen in create mode.
		deliverID = intent.getIntExtra("deliverID", 0);
		if(deliverID!=0){
			getDetailDilever(deliverID);
			if (intent.getIntExtra("isDefault", 0)==1) { 
				check_Box.setChecked(true);
			}
		}
		PushAgent.getInstance(this).onAppStart();
	}
	/**
	 * Loads the stored address with scope customer.deliver.getDeliver; any exception while
	 * building or sending the request is ignored, leaving the form empty.
	 */
	private void getDetailDilever(int deliverID) {
		ServiceRequest request = new ServiceRequest(this);
		request.setScope("customer.deliver.getDeliver");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deliverID", deliverID);
		try {
			request.setParam(params);
			// A fresh HttpUtils per request replaces the shared field; the handler object passed
			// to get is what ties the response back to this screen.
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new DetailResponseHandler());
		} catch (Exception e) {}
	}
	/**
	 * Looks up the form views and wires clicks: the five bottom tab ids and the save button go to
	 * this activity's onClick, while the region button starts the province lookup.
	 */
	private void initView() {
		option_layout = (LinearLayout)findViewById(R.id.option_layout);
		title_option_box = (CheckBox)findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Checks the title box when it is unchecked, which through MyCheckedChangeListener
		// collapses option_layout, then hides this view.
		close_title_View.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!title_option_box.isChecked()){
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		consignee = (EditText) findViewById(R.id.Consignee);
		Address = (EditText) findViewById(R.id.details_address);
		phone_num = (EditText) findViewById(R.id.phone_number);
		addressPCA = (Button) findViewById(R.id.province_Spinner);
		check_Box=(CheckBox) findViewById(R.id.checkBox);
		save = (Button) findViewById(R.id.button_save);
		save.setOnClickListener(this);
		addressPCA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				provinceRequest();
			}
		});
	}

	/**
	 * Starts a location client that asks for address fields, GPS use, bd09ll coordinates and a
	 * 1000 ms scan span; the listener stops the client after its first callback, so one result is
	 * used.
	 */
	protected void GetLocationState() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener( myListener );
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");   
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(this, SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.home_unsel:
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			intent.setClass(this, YKWebViewActivity.class);
			intent.putExtra("URL", "http://m.shop.example/wap/category.html");
			intent.putExtra("title", "找药");
			startActivity(intent);
			break;
		case R.id.zixun:
			Intent intent1 = new Intent();
			intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent1.setClass(this, WebViewResActivity.class);
			startActivity(intent1);
			break;
		case R.id.cart_unsel:
			 intent.setClass(this, NewCart.class);
	         startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			// A user id of 0 counts as not logged in, the same as a null user.
			if(user!=null&&user.getUserId()!=0){
			    intent.setClass(this, UserCenter.class);
			    startActivity(intent);
			}
			else{
				intent.setClass(this, LoginActivity.class);
			    startActivity(intent);
			}
			break;
		case R.id.button_save:
			// matches() needs the whole text to fit: 11 digits, starting with 1, second digit 3 to
			// 9. For example 13812345678 passes, while 12812345678 and 1381234567 fail.
			String regex="[1][3-9]\\d{9}";
			// Checks run name, then mobile, then detail address; the first failure shows its toast
			// and stops. No region check is made, so unset ids go out as 0.
			if(TextUtils.isEmpty(consignee.getText())){
				Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!phone_num.getText().toString().matches(regex)){
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(Address.getText()))
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			else{
				saveaddress();
			}
			break;
		}
	}
	/**
	 * First step of the picker chain: requests the top region level with id 0, passing the located
	 * province name, and hands the reply to ProvinceHandler.
	 */
	private void provinceRequest(){
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("sys.regionlist.get");
			request.putParams("version", "1.0");
			Map<String, Object> params=new HashMap<String,Object>();
			params.put("id", 0);
			// positionProvince is still null if no location has arrived yet.
			params.put("provinceName",positionProvince);
			request.setParam(params);
			Log.i("======================获 取  #省#  数据请求参数=============="+request.getParam());
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new ProvinceHandler());		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the province reply into provinceList and opens the province dialog.
	 */
	class ProvinceHandler extends JsonHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog=new MyProgressDialog(ShippingAddressActivity.this,"正在加载...");
			myProgressDialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("==========获取  *省* 数据请求返回响应处理============"+response);
			// The list is created before the code check, so a non-200 reply still yields an empty,
			// non-null list and an empty dialog opens.
			provinceList = new ArrayList<Province>();
			try {
				if(response.getInt("code")==200){
					JSONArray data = response.getJSONArray("data");
					for(int i=0; i<data.length(); i++){
						JSONObject provinceobj = data.getJSONObject(i);
						Province pro = new Province();
						pro.setId(provinceobj.getInt("id"));
						pro.setName(provinceobj.getString("name"));
						// Only a flag value of 1 is recorded; getInt throws when the key is
						// missing, which ends parsing in the empty catch with no dialog.
						if(provinceobj.getInt("isDefault")==1){
							pro.setIsDefault(1);
						}
						provinceList.add(pro);
					}
				}
				if(provinceList!=null){
					provinceAlertDialog();
					// Clears the button text while the user picks; the area step writes the final
					// text.
					addressPCA.setText("");
				}
			} catch (Exception e) {}	
		}
		/**
		 * A JSON failure shows nothing beyond the library default; onFinish still closes the
		 * progress dialog.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	}
	/**
	 * Builds and shows the province dialog. The top row shows the last entry flagged isDefault and
	 * stores its id and name in shengID and shengName; tapping it follows the located path, while
	 * tapping a list item follows the chosen province. Either way the dialog is dismissed and the
	 * city lookup starts.
	 */
	private void provinceAlertDialog() {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.shipping_address_listview, (ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		default_address = (TextView)layout.findViewById(R.id.default_address);
		default_address.setText("");
		
		// If several provinces carry the flag, the last one wins; if none does, the row stays
		// blank and shengID keeps its earlier value.
		for (int i = 0; i < provinceList.size(); i++) {
			Province provin = provinceList.get(i);
			if(provin.getIsDefault()==1){
				shengID = provin.getId();
				shengName = provin.getName();	
				default_address.setText(shengName);		
			}
		}
	    final ProvinceAdapter myAdapter = new ProvinceAdapter(this,provinceList);
		myListView.setAdapter(myAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("请选择省：");
		alertDialog.show();
		default_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the located path so IdGetCityRequest adds positionCity.
				positionShengIsclick = true;
				alertDialog.dismiss();
				IdGetCityRequest(shengID,shengName);
			}
		});
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionShengIsclick = false;
				Province item = (Province)parent.getItemAtPosition(position);
				// provinceId set here is overwritten in the area step with the same value carried
				// down the chain.
				provinceId = Integer.valueOf(item.getId());
				strProvinceName = item.getName();
				default_address.setText("");
				addressPCA.setText(strProvinceName);	
				default_address.setText(strProvinceName);	
				alertDialog.dismiss();
				IdGetCityRequest(provinceId,strProvinceName);
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {}
		});
	}
	/**
	 * Adapter over the given province list, reusing row views through a Holder tag so findViewById
	 * runs once per row view.
	 */
	class ProvinceAdapter extends BaseAdapter{
		Context context;
		private LayoutInflater inflater;
		private List<Province> mList;
		public ProvinceAdapter(Context context,List<Province> list) {
			this.context=context;
			inflater=LayoutInflater.from(context);
			this.mList=list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item id; the click handlers use getItemAtPosition
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=inflater.inflate(R.layout.shipping_adddress_items, null);
				holder.name=(TextView) convertView.findViewById(R.id.shipping_address_name);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.name.setText(mList.get(position).getName());
			return convertView;
		}

		public class Holder{
			TextView name;
		}
	}
	
	/**
	 * Second step: requests the children of the given province id and passes the province name and
	 * id into the handler, so later steps can build the full address text and final ids.
	 */
	private void IdGetCityRequest(int ctprovinceId,String ctshengName){
		try {
			ServiceRequest request = new ServiceRequest(this);
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("id", ctprovinceId);
			// Adds the located city name only on the default-row path; a list pick clears
			// positionShengIsclick first.
			if(positionShengIsclick==true){
			   params.put("cityName", positionCity);
			}
			request.setParam(params);
			request.setScope("sys.regionlist.get");
			Log.i("==========用省获取市数据请求参数============"+request.getParam());
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new IdGetCityHandle(ctshengName,ctprovinceId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handler for the city reply; keeps the province name and id for the city dialog.
	 */
	class IdGetCityHandle extends JsonHttpResponseHandler{
		       private String ctshengName;
			   private int ctprovinceId;
			public IdGetCityHandle(String ctshengName, int ctprovinceId) {
				this.ctshengName = ctshengName;
				this.ctprovinceId = ctprovinceId;
			}
			
		  @Override
		public void onStart() {
			super.onStart();
			// This step's progress dialog uses the constructor without a message.
			myProgressDialog = new MyProgressDialog(ShippingAddressActivity.this);
			myProgressDialog.show();
		  }
		  
		  @Override
		  public void onFinish() {
			  super.onFinish();
			  myProgressDialog.cancel();
		  }
		  
		  @Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("==========用省获取 *市* 数据请求返回响应处理============"+response);
			try {
				if(response.getInt("code")==200){
					// Unlike the province step, citylist is rebuilt only on code 200; otherwise it
					// keeps the previous list, or null on the first try, in which case the null
					// check below skips the dialog.
					citylist = new ArrayList<City>();
					JSONArray data = response.getJSONArray("data");
					for(int i=0; i<data.length(); i++){
						JSONObject cityobj = data.getJSONObject(i);
						City city = new City();
						city.setCityId(cityobj.getInt("id"));
						city.setCityName(cityobj.getString("name"));
						if(cityobj.getInt("isDefault")==1){
							city.setIsDefault(1);
						}
						citylist.add(city);
					}
				}
				if(citylist!=null){
					cityAlertDialog(ctshengName,ctprovinceId);
					addressPCA.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		  
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	}
	
	/**
	 * Builds the city dialog. Its top row shows province-city for the last city flagged isDefault,
	 * so a default city B under province A reads A-B. A tap there or on a list item dismisses the
	 * dialog and starts the district lookup with the chosen city plus the carried province.
	 */
	private void cityAlertDialog(final String ctshengName,final int ctprovinceId ) {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.shipping_address_listview, (ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		default_address = (TextView)layout.findViewById(R.id.default_address);
		default_address.setText("");
		for (int i = 0; i < citylist.size(); i++) {
			City cityy = citylist.get(i);
			if(cityy.getIsDefault()==1){
				shiID = cityy.getCityId();
				shiName = cityy.getCityName();
				default_address.setText(ctshengName+"-"+shiName);
			}
		}	
	    final CityAdapter myAdapter = new CityAdapter(this,citylist);
		myListView.setAdapter(myAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("请选择城市：");
		alertDialog.show();
		default_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				positionShiIsClick=true;
				alertDialog.dismiss();
				// Uses shiID and shiName from the default scan; both keep older values if no city
				// was flagged.
				arertDataRequest(shiID,shiName,ctshengName,ctprovinceId);
			}
		});
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the located-path flag so the district lookup sends no located district
				// name.
				positionShiIsClick=false;
				City item = (City)parent.getItemAtPosition(position);
				Integer cdcityID = item.getCityId();
				String cdstrCity = item.getCityName();
				alertDialog.dismiss();
				arertDataRequest(cdcityID,cdstrCity,ctshengName,ctprovinceId);
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {}
		});
	}
	/**
	 * Same view-holder pattern as ProvinceAdapter, showing city names from the given list.
	 */
	class CityAdapter extends BaseAdapter{
		Context context;
		private LayoutInflater inflater;
		private List<City> mList;
		public CityAdapter(Context context,List<City> citylist) {
			this.context=context;
			inflater=LayoutInflater.from(context);
			this.mList=citylist;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=inflater.inflate(R.layout.shipping_adddress_items, null);
				holder.name=(TextView) convertView.findViewById(R.id.shipping_address_name);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.name.setText(mList.get(position).getCityName());
			return convertView;
		}

		public class Holder{
			TextView name;
		}
	}

	/**
	 * Third step: requests the children of the city id, adding the located district name on the
	 * default-row path, and carries the city and province names and ids into the handler.
	 */
	private void arertDataRequest(int cdcityID,String cdCityName,String ctshengName,int ctprovinceId){
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("sys.regionlist.get");
			request.putParams("version", "1.0");
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("id", cdcityID);
			if(positionShiIsClick==true){
			    params.put("areaName", positionArea);
			}
			request.setParam(params);
			Log.i("========获取区数据请求参数========="+request.getParam());
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new arearertDataRequest(cdcityID, cdCityName, ctshengName, ctprovinceId));		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handler for the district reply; holds everything the area dialog needs to write the final
	 * ids and button text.
	 */
	class arearertDataRequest extends JsonHttpResponseHandler{
		private int cdcityID;
		private String cdcityName;
		private int ctprovinceId;
		private String ctshengName;
		public arearertDataRequest(int cdcityID, String cdcityName, String ctshengName, int ctprovinceId) {
		this.cdcityID = cdcityID;
		this.cdcityName = cdcityName;
		this.ctprovinceId = ctprovinceId;
		this.ctshengName = ctshengName;
		}
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog=new MyProgressDialog(ShippingAddressActivity.this,"正在加载...");
			myProgressDialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("========获取区数据请求返回数据处理========="+response);
			// Created before the code check, so a non-200 reply opens an empty dialog, as in the
			// province step.
			areaList = new ArrayList<Area>();
			try {
				if(response.getInt("code")==200){
					JSONArray data = response.getJSONArray("data");
					for(int i=0; i<data.length(); i++){
						JSONObject areaobj = data.getJSONObject(i);
						Area area = new Area();
						area.setAreaId(areaobj.getInt("id"));
						area.setAreaName(areaobj.getString("name"));
						if(areaobj.getInt("isDefault")==1){
							area.setIsDefault(1);
						}
						areaList.add(area);
					}
				}		
				if(areaList!=null){
					areaAlerDialog(cdcityID,cdcityName,ctshengName,ctprovinceId);
					addressPCA.setText("");	
				} 
			} catch (Exception e) {}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	}
	/**
	 * getCount reads the activity's areaList field while rows read mList; areaAlerDialog passes
	 * that same field, so both refer to one list until the next district reply replaces the field.
	 */
	class AreaAdapter extends BaseAdapter{
		Context context;
		private LayoutInflater inflater;
		private List<Area> mList;
		public AreaAdapter(Context context,List<Area> areaList) {
			this.context=context;
			inflater=LayoutInflater.from(context);
			this.mList=areaList;
		}

		@Override
		public int getCount() {
			return ShippingAddressActivity.this.areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=inflater.inflate(R.layout.shipping_adddress_items, null);
				holder.name=(TextView) convertView.findViewById(R.id.shipping_address_name);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.name.setText(mList.get(position).getAreaName());
			return convertView;
		}

		public class Holder{
			TextView name;
		}
	}
	/**
	 * Last step: shows districts and, on either choice, writes provinceId, cityID and areaId and
	 * sets the button to province-city-district, for example A-B-C. These are the ids saveaddress
	 * sends; closing the dialog with back or an outside tap changes none of them.
	 */
	private void areaAlerDialog(final int cdcityID,final String cdcityName,final String ctshengName,final int ctprovinceId) {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.shipping_address_listview, (ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		default_address = (TextView)layout.findViewById(R.id.default_address);
		default_address.setText("");
		for (int i = 0; i < areaList.size(); i++) {
			Area qu = areaList.get(i);
			if(qu.getIsDefault()==1){
				quName = qu.getAreaName();
				quId = qu.getAreaId();
				// Joins the carried province and city names with the last flagged district.
				default_address.setText(ctshengName+"-"+cdcityName+"-"+quName);
			}
		}
	    final AreaAdapter myAdapter = new AreaAdapter(this,areaList);
		myListView.setAdapter(myAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("请选择地区：");
		alertDialog.show();
		default_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses quName and quId from the default scan; if no district was flagged these
				// hold earlier values, or null and 0.
				addressPCA.setText(ctshengName+"-"+cdcityName+"-"+quName);
				alertDialog.dismiss();
				provinceId=ctprovinceId;
				cityID=cdcityID;
				areaId=quId;
			}
		});
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				    Area item = (Area)parent.getItemAtPosition(position);
					// A list pick stores the district name in strArea and its id in areaId.
					areaId = Integer.valueOf(item.getAreaId());
					strArea = item.getAreaName();
					addressPCA.setText(ctshengName+"-"+cdcityName+"-"+strArea);
					alertDialog.dismiss();
					provinceId=ctprovinceId;
					cityID=cdcityID;
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {}
		});	
	} 

	/**
	 * Sends the form with scope customer.deliver.edit: the name, detail address and mobile
	 * EditText contents, the region ids as ints and isDefault as the checkbox boolean; deliverID
	 * is added only when editing. Any exception is ignored, so no request goes out and no message
	 * appears.
	 */
	private void saveaddress(){
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.deliver.edit");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("custName", consignee.getText());
			params.put("cityid", cityID);
			params.put("provinceid", provinceId);
			params.put("countyid", areaId);
			params.put("address", Address.getText());
			params.put("mobile", phone_num.getText());
			params.put("isDefault", check_Box.isChecked());
			if(deliverID!=0){
				params.put("deliverID", deliverID);
			}
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new SaveResponseHandler());
			// Runs right after get() is called; the request is asynchronous, so this log does not
			// wait for a reply.
			Log.i("==新建地址请求参数"+httpUtils.getHttpRequestParams());
		} catch (Exception e) {}
	}

	/**
	 * Handles the save reply and decides where the user goes next.
	 */
	class SaveResponseHandler extends JsonHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog=new MyProgressDialog(ShippingAddressActivity.this,"正在加载...");
			myProgressDialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("编辑地址返回参数"+response);
			try {
				// On code 200 the server message replaces the default text only when data has a
				// non-empty message; getString throws if data lacks that key, which skips the
				// toast and the navigation.
				if(response.getInt("code")==200){
					String message = "成功";
					if(response.has("data")){
						JSONObject data = response.getJSONObject("data");
						if(!TextUtils.isEmpty(data.getString("message"))){
							message = data.getString("message");
						}
					}
					Toast.makeText(ShippingAddressActivity.this, message, Toast.LENGTH_SHORT).show();
					// With check_quick set, opens the address list with a check extra; otherwise
					// broadcasts the RefreshListBroad action. In both cases this screen then
					// finishes.
					if (!TextUtils.isEmpty(check_quick)) {
						Intent intent=new Intent(ShippingAddressActivity.this,
								MyAddressAdminActivity.class);
						intent.putExtra("check", "check");
						startActivity(intent);
					}else{
						Intent intent=new Intent("com.jallero.shop.activitys.MyAddressAdminActivity.RefreshListBroad");
						sendBroadcast(intent);
					}
					finish();
				}else{
					// A non-200 code keeps the screen open so the user can correct the form and
					// retry.
					String message = "失败";
					if(response.has("data")){
						JSONObject data = response.getJSONObject("data");
						if(!TextUtils.isEmpty(data.getString("message"))){
							message = data.getString("message");
						}
					}
					Toast.makeText(ShippingAddressActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Only the string-body failure overload shows a toast here; other failure forms fall to
		 * the library defaults.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Toast.makeText(ShippingAddressActivity.this, "失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Copies province, city and district from the first fix, shows a manual-choice hint when the
	 * fix is null, then stops the client either way.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null){
				positionProvince = location.getProvince();
				positionCity = location.getCity();
				positionArea = location.getDistrict();
			}
			else{
				Toast.makeText(ShippingAddressActivity.this, "未找到您的位置，请手动选择!", Toast.LENGTH_LONG).show();
			}
			mLocClient.stop();
		}
		public void onReceivePoi(BDLocation poiLocation) {}
	}
	/**
	 * Collapses option_layout when the title box is checked and expands it when unchecked, showing
	 * close_title_View only while expanded. Both branches make the box unfocusable and
	 * unclickable, and AnimotionUpOrDown receives the box along with the layout to animate.
	 */
	private class MyCheckedChangeListener implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			}else{
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateExpanding(option_layout);
				close_title_View.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Fills the form from the stored address. Besides the texts it sets provinceId, cityID and
	 * areaId, so saving without reopening the picker resends the stored region; the button text
	 * uses slashes, for example A/B/C, unlike the picker's dashes.
	 */
	class DetailResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(ShippingAddressActivity.this);
			myProgressDialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {			
				// A missing key throws before any setText call, so the form stays empty, though
				// any ids read before the failure are kept.
				code=response.getInt("code");
				if (code==200) {
					if(response.has("data")){
						JSONObject dataObject=response.getJSONObject("data");
						String custName= dataObject.getString("custName");
						String address = dataObject.getString("address");
						String provinceName =  dataObject.getString("provinceName");
						String cityName = dataObject.getString("cityName");
						String countyName =  dataObject.getString("countyName");
						String mobile = dataObject.getString("mobile");
						provinceId = dataObject.getInt("provinceid");
						cityID = dataObject.getInt("cityid");
						areaId = dataObject.getInt("countyid");
						consignee.setText(custName);
						phone_num.setText(mobile);
						addressPCA.setText(provinceName+"/"+cityName+"/"+countyName);
						Address.setText(address);
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}

	}
}
