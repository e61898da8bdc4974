/*
 * Lets the user view and edit personal details (name, phone, birthday, sex and a
 * province-city-area address) and submit them to the server. onCreate loads cached name, phone,
 * sex and birthday from StoreHelper into the form, starts a location client whose callback fills
 * positionProvince, positionCity and positionArea, and then requests the server profile, whose
 * birthday and address overwrite the cached view. The address comes from a chain of server round
 * trips: each region handler parses a list into a shared field and opens a picker dialog, the
 * province and city dialogs start the next request with the chosen ids and names, and the area
 * dialog writes the final text. Submitting validates the form, sends it, and on code 200 writes
 * name, phone and sex back to StoreHelper before closing.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from every view registered with this activity go through the single onClick switch, keyed
 * by view id; the DatePicker listener method is never registered on a picker here, but is called
 * directly from the birthday dialog's OK button.
 */
@SuppressLint("CutPasteId")
/**
 * 个人详情界面类
 *
 */
public class PersonalDetailsActivity extends BaseActivity implements
		View.OnClickListener, DatePicker.OnDateChangedListener {
	private User user;
	private HttpUtils httpUtils;
	/**
	 * Address shows the chosen region as "province-city-area"; its text, not the region ids, is
	 * what the submit request sends.
	 */
	private Button Address, Year_Month_Day, Put_in;
	private TextView Consignee;
	/**
	 * Loginpasswordedittext's text is submitted as "name" and cached under "P_Username";
	 * Phone_number's text is checked against the mobile pattern and sent as "phoneNum".
	 */
	private EditText Loginpasswordedittext, Phone_number;
	/**
	 * initView replaces these radio buttons' ids with 3, 1 and 2, the same codes submitted as sex
	 * and cached as "P_Sexy".
	 */
	private RadioButton Secrecy, M, W;
	private String dateTime;
	private DatePicker datePicker = null;
	private TimePicker timePicker = null;
	private String birthday;
	private String address;
	private String phoneNum;
	private int sex;
	private String name;
	/**
	 * Each list is replaced by its response handler and then read by the matching dialog and
	 * adapter, so a dialog shows only the latest response.
	 */
	private List<Province> provinceList;
	private List<City> citylist;
	private List<Area> areaList;
	private String userName;
	private String strProvinceName = null;
	private String strCity = null;
	private String strArea = null;
	private int deliverID;
	/**
	 * Set when the area step completes (default row or item in the area dialog), taking the
	 * province and city passed down the chain; a province item click also sets provinceId early.
	 */
	private int provinceId = 0;
	private int cityID = 0;
	private int areaId = 0;
	/**
	 * These fields, and quId/quName below, hold the entry flagged isDefault in the last province,
	 * city or area list shown; if none is flagged they keep earlier values, 0 or null at first.
	 */
	private int shengID;
	private String shengName;
	private int shiID;
	private String shiName;
	private MyProgressDialog myProgressDialog;
	private int quId;
	private String quName;
	private RadioGroup Sex;
	/**
	 * The listener writes the three position fields that the region requests read:
	 * positionProvince goes into every province request, positionCity and positionArea only after
	 * a default row is tapped. They stay null until the first fix arrives.
	 */
	private LocationClient mLocClient;
	private MyLocationListenner myLocationListenner = new MyLocationListenner();
	public String positionProvince;
	public String positionCity;
	public String positionArea;
	/**
	 * Set to true when the default row of the province or city dialog is tapped; nothing here
	 * resets them, so from then on every city or area request also carries the located name.
	 */
	protected boolean positionShengIsclick;// 省 默认
	protected boolean positionShiIsClick;// 市 默认
	private TextView default_address;
	private StoreHelper storeHelper;
	/**
	 * Cached profile values loaded from StoreHelper in initView; setValues copies them into the
	 * form.
	 */
	private String P_name;
	private String P_sex;
	private String P_YMD;
	private String P_phone;
	private int P_pro;
	private int P_citys;
	private int P_countys;
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private View close_title_View;
	private AlertDialog.Builder ad;
	private int P_years;
	private int P_months;
	private int P_days;
	private LinearLayout person_ProgressBar;
	private LinearLayout person_LinearLayout;
	protected boolean defaultisclick;
	private ScrollView whole_activity;

	/**
	 * 初始化界面与数据
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_details);
		setBackBtnName();
		setContext(this);
		user = SaveUserInfo.getInstance().getUser(this);
		storeHelper = new StoreHelper(this);
		// initView must run after storeHelper exists and before setValues, because it both finds
		// the widgets setValues writes to and loads the P_ values setValues reads.
		initView();
		// 打开百度定位
		GetLocationState();
		//设置初始数据
		setValues();
		// The profile arrives asynchronously, so its birthday and address replace what setValues
		// showed a moment earlier, while name, phone and sex stay as cached.
		getPersonNewsRequest();
	}

	/**
	 * 调用百度定位
	 */
	protected void GetLocationState() {
		// Fixes are delivered to myLocationListenner. Address details are requested so that
		// province, city and district are filled, and the 1000 ms scan span repeats the fix until
		// the listener stops the client.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 停止定位
	@Override
	protected void onDestroy() {
		// Stops the client here as well, because a null fix never stops it and it would otherwise
		// keep running after the screen is gone.
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 获取个人信息请求
	 */
	private void getPersonNewsRequest() {
		try {
			// Asks the server for the stored profile by userId, with the reply handled by
			// getPersonNewsHandler; a JSONException while building the request only prints a
			// trace, leaving the cached values in the form.
			ServiceRequest request = new ServiceRequest(this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", user.getUserId());
			request.setParam(params);
			request.setScope("customer.center.getUserInfo");
			Log.i("==========获取个人信息请求参数==============="
					+ request.getParam());
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestParams(request);
			httpUtils.setHttpRequestURL();
			httpUtils.get(new getPersonNewsHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so a missing cached birthday shows blank. Sex
	 * "1" checks M, "2" checks W, and anything else, including no cached value, checks Secrecy, so
	 * one radio button is always checked after this runs.
	 */
	private void setValues() {
		Loginpasswordedittext.setText(P_name);
		Phone_number.setText(P_phone);
		if(TextUtils.isEmpty(P_YMD)){
			Year_Month_Day.setText("");
		}else{
			Year_Month_Day.setText(P_YMD);
		}
		if("1".equals(P_sex)){
			M.setChecked(true);
		}else if("2".equals(P_sex)){
			W.setChecked(true);
		}else{
			Secrecy.setChecked(true);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 页面控件初始化
	 */
	private void initView() {

		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		// Checking the box collapses the option bar and unchecking expands it (see
		// MyCheckedChangeListener); the overlay shown while it is expanded closes it on tap by
		// forcing the box checked, then hides itself.
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// 设置 关闭该层然后下层item失效
		close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});

		// The bottom bar buttons are handled by the navigation cases of onClick.
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		
		whole_activity  = (ScrollView) findViewById(R.id.whole_activity);
		// Any touch-down on the scroll view hides the soft keyboard. The name field's window token
		// stands for the whole window, so this works whichever field has focus. Returning false
		// lets the scroll view still process the touch and scroll.
		whole_activity.setOnTouchListener(new View.OnTouchListener() {
			@Override  
		    public boolean onTouch(View v, MotionEvent event) {  
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
		            //隐藏软键盘  
		            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
		            imm.hideSoftInputFromWindow(Loginpasswordedittext.getWindowToken(), 0);  
		        }  
		        return false;  
		    } 
		});

		// "P_Username", "P_Phone" and "P_Sexy" are the keys the submit success handler writes, so
		// values from the last successful submit reappear here; "YMD" is not written anywhere in
		// this class.
		P_name = storeHelper.getString("P_Username");
		P_phone = storeHelper.getString("P_Phone");
		P_sex = storeHelper.getString("P_Sexy");
		Log.i("性别================================================" + P_sex);
		P_YMD = storeHelper.getString("YMD");

		Consignee = (TextView) findViewById(R.id.consignee);
		// The account user name is shown in a TextView. Submit requires it to be non-empty but
		// does not send it.
		Consignee.setText(user.getUserName());

		Year_Month_Day = (Button) findViewById(R.id.year_month_day);
		Year_Month_Day.setOnClickListener(this);

		Put_in = (Button) findViewById(R.id.put_in);
		Put_in.setOnClickListener(this);

		Loginpasswordedittext = (EditText) findViewById(R.id.loginpasswordedittext);

		Phone_number = (EditText) findViewById(R.id.phone_number);

		Address = (Button) findViewById(R.id.address);
		Address.setOnClickListener(this);
		
		person_ProgressBar = (LinearLayout) findViewById(R.id.person_ProgressBar);
		person_LinearLayout = (LinearLayout) findViewById(R.id.person_LinearLayout);

		Secrecy = (RadioButton) findViewById(R.id.secrecy);
		M = (RadioButton) findViewById(R.id.m);
		W = (RadioButton) findViewById(R.id.w);

		// After the ids change, these buttons can no longer be found by their layout ids; the sex
		// checks call isChecked on the fields rather than asking the RadioGroup.
		Secrecy.setId(new Integer(3));
		M.setId(new Integer(1));
		W.setId(new Integer(2));

		Sex = (RadioGroup) findViewById(R.id.sex);
	}

	@Override
	public void onClick(View v) {
		// Shared by the bottom bar cases that only need a target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.year_month_day:
			// A fresh picker layout is inflated on each tap, and its DatePicker is kept in the
			// datePicker field that setDateTime reads.
			LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.common_datetime, null);

			datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择生日");
			builder.setView(dateTimeLayout);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// Today's date is computed and passed on, but onDateChanged ignores its
					// arguments and setDateTime reads the picker itself. A picker left at 1990,
					// month index 4, day 9 shows "1990-5-9" whatever today is.
					Calendar d = Calendar.getInstance(Locale.CHINA);
					Date myDate = new Date();
					d.setTime(myDate);

					int year = d.get(Calendar.YEAR);
					int monthOfYear = d.get(Calendar.MONTH);
					int dayOfMonth = d.get(Calendar.DAY_OF_MONTH);

					onDateChanged(datePicker, year, monthOfYear, dayOfMonth);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {

				}
			});
			builder.create().show();
			break;
		// 添加收货地址
		case R.id.address:
			// Starts the region chain with id 0; ProvinceHandler parses the reply as provinces.
			addressRequst(0);
			break;
		// 保存用户信息
		case R.id.put_in:
			// Whole-string match on 11 digits that start with 1 and then 3 to 9. "13812345678"
			// passes, "12812345678" fails on its second digit, and a leading space fails because
			// matches() needs the full string.
			String regex="[1][3-9]\\d{9}";
			// The checks run in order. The first failure shows a toast and breaks out of the
			// switch, so nothing is sent until every check passes.
			if (TextUtils.isEmpty(Consignee.getText().toString())) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(Loginpasswordedittext.getText().toString())) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(Phone_number.getText().toString())) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!Phone_number.getText().toString().matches(regex)) {
				Toast.makeText(this, "请输入有效的手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!M.isChecked() && !W.isChecked() && !Secrecy.isChecked()) {
				Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Birthday is the button text, "" if none was ever set. Address is the Address text,
			// which is "" when a region pick was cancelled midway.
			this.name = Loginpasswordedittext.getText().toString();
			this.birthday = Year_Month_Day.getText().toString();
			this.address = Address.getText().toString();
			this.phoneNum = Phone_number.getText().toString();
			// Maps the checked button to code 1, 2 or 3; the check above guarantees one of them is
			// checked, so sex is always assigned here.
			if (M.isChecked()) {
				this.sex = 1;
			} else if (W.isChecked()) {
				this.sex = 2;
			} else if (Secrecy.isChecked()) {
				this.sex = 3;
			}
			personaldetailsRequest(name, sex, birthday, address, phoneNum);

			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(this, SearchHistoreActivity.class));
			break;
		//从咨询客服进入页面
		case R.id.zixun_head:
			Intent intent1 = new Intent();
			intent1.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
			intent1.setClass(this, WebViewResActivity.class);
			startActivity(intent1);
			break;

/**********************************************		底边栏按钮连接***************************************************/
			
		case R.id.home_unsel:
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;

		case R.id.quickbuy_unsel:
			// A userId of 0 counts as not logged in, so the login screen opens instead, with the
			// same unLogin extra.
			if (!(user.getUserId() == 0)) {
				intent.setClass(this, QuicklyAfterPurchase_EntiretyActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}else{
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}
			break;

		case R.id.zixun:
			Intent zixunintent = new Intent();
			zixunintent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
			zixunintent.setClass(this, WebViewResActivity.class);
			startActivity(zixunintent);
			break;

		case R.id.cart_unsel:
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;

		case R.id.usercenter_unsel:
			// Unlike the quick-buy case, this one also sends a null user to login.
			if(user != null && user.getUserId() != 0){
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}else{
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 省数据请求方法
	 * 
	 * @param id
	 */
	private void addressRequst(int id) {

		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("sys.regionlist.get");
			request.putParams("version", "1.0");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			// The located province name is sent with the id and is null before the first location
			// fix. ProvinceHandler parses the reply, including each entry's isDefault flag.
			params.put("provinceName", positionProvince);
			request.setParam(params);
			Log.i("======================获 取  #省# 数据请求参数=============="
					+ request.getParam());

			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new ProvinceHandler());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建省数据适配器
	 */
	private void provinceAlertDialog() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.shipping_address_listview,
				(ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		// 默认地址
		default_address = (TextView) layout.findViewById(R.id.default_address);
		default_address.setText("");
		// The default row shows the last province with isDefault 1, and shengID/shengName remember
		// it. If none is flagged the row stays blank but keeps its click handler, which then
		// requests cities with the previous shengID, 0 at first.
		for (int i = 0; i < provinceList.size(); i++) {
			Province provin = provinceList.get(i);
			if (provin.getIsDefault() == 1) {
				shengID = provin.getId();
				shengName = provin.getName();
				default_address.setText(shengName);
			}
		}
		ProvinceAdapter myAdapter = new ProvinceAdapter(
				PersonalDetailsActivity.this, provinceList);
		myListView.setAdapter(myAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalDetailsActivity.this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("请选择省：");
		alertDialog.show();

		default_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Following the located province here makes the city request add the located city
				// name.
				positionShengIsclick = true;
				alertDialog.dismiss();
				CityDataRequest(shengID, shengName);
			}
		});
		// 点击条目事件
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item click sets provinceId and writes the province name to Address, but
				// CityDataHandle clears Address again once the city dialog opens.
				defaultisclick = false;
				Province item = (Province) parent.getItemAtPosition(position);
				provinceId = item.getId();
				strProvinceName = item.getName();

				default_address.setText("");

				Address.setText(strProvinceName);
				default_address.setText(strProvinceName);

				alertDialog.dismiss();
				CityDataRequest(provinceId, strProvinceName);
			}
		});

		// Cancelling does nothing else. Because each handler clears Address after opening its
		// dialog, a cancel before the area step leaves Address empty, and submit then sends " - -
		// ".
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	};

	/**
	 * 地级市请求
	 * 
	 * @param ctprovinceId
	 * @param ctshengName
	 */
	private void CityDataRequest(int ctprovinceId, final String ctshengName) {
		try {
			ServiceRequest request = new ServiceRequest(this);
			Map<String, Object> params = new HashMap<String, Object>();
			// id is the chosen province id. CityDataHandle receives the province id and name so
			// the later dialogs can build the full address text.
			params.put("id", ctprovinceId);
			if (positionShengIsclick) {
				params.put("cityName", positionCity);
			}

			request.setParam(params);
			request.setScope("sys.regionlist.get");
			Log.i("==========用省获取市数据请求参数============"
					+ request.getParam());
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new CityDataHandle(ctprovinceId, ctshengName));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建市级数据适配器
	 * 
	 * @param ctprovinceId
	 * @param ctshengName
	 */
	private void cityAlertDialog(final int ctprovinceId, final String ctshengName) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.shipping_address_listview,
				(ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);

		CityAdapter myAdapter = new CityAdapter(PersonalDetailsActivity.this,
				citylist);
		myListView.setAdapter(myAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalDetailsActivity.this);
		builder.setView(layout);
		// 定位城市
		default_address = (TextView) layout.findViewById(R.id.default_address);
		default_address.setText("");
		// Same default search as for provinces, recorded in shiID/shiName, with the row showing
		// "province-city".
		for (int i = 0; i < citylist.size(); i++) {
			City cityy = citylist.get(i);
			if (cityy.getIsDefault() == 1) {
				shiID = cityy.getCityId();
				shiName = cityy.getCityName();
				default_address.setText(ctshengName + "-" + shiName);
			}
		}
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("请选择城市：");
		alertDialog.show();

		default_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Following the located city here makes the area request add the located district
				// name.
				positionShiIsClick = true;
				alertDialog.dismiss();
				arertDataRequest(shiID, shiName, ctshengName, ctprovinceId);

			}
		});
		// 点击条目事件
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				City item = (City) parent.getItemAtPosition(position);
				int cdcityID = item.getCityId();
				String cdstrCity = item.getCityName();

				alertDialog.dismiss();
				// The picked city id and name go straight to the area request; nothing is written
				// to Address at this step.
				arertDataRequest(cdcityID, cdstrCity, ctshengName, ctprovinceId);
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	};

	/**
	 * 获取区请求
	 * 
	 * @param cdcityID
	 * @param cdcityName
	 * @param ctprovinceId
	 * @param ctshengName
	 */
	private void arertDataRequest(int cdcityID, String cdcityName,
			String ctshengName, int ctprovinceId) {
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("sys.regionlist.get");
			request.putParams("version", "1.0");
			Map<String, Object> params = new HashMap<String, Object>();
			// id is the chosen city id. The four values travel in arearertDataRequest until
			// areaAlerDialog needs them.
			params.put("id", cdcityID);
			if (positionShiIsClick) {
				params.put("areaName", positionArea);
			}

			request.setParam(params);
			Log.i("========获取区数据请求参数========="
					+ request.getParam());
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new arearertDataRequest(cdcityID, cdcityName,
					ctshengName, ctprovinceId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建-区级适配器
	 * 
	 * @param cdcityID
	 * @param cdcityName
	 * @param ctshengName
	 * @param ctprovinceId
	 */
	private void areaAlerDialog(final int cdcityID, final String cdcityName,
			final String ctshengName, final int ctprovinceId) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.shipping_address_listview,
				(ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);

		// 定位区
		default_address = (TextView) layout.findViewById(R.id.default_address);
		default_address.setText("");
		// Same default search for areas, recorded in quId/quName; the row shows the full
		// "province-city-area".
		for (int i = 0; i < areaList.size(); i++) {
			Area qu = areaList.get(i);
			if (qu.getIsDefault() == 1) {
				quName = qu.getAreaName();
				quId = qu.getAreaId();
				default_address.setText(ctshengName + "-" + cdcityName + "-"
						+ quName);
			}
		}
		AreaAdapter myAdapter = new AreaAdapter(PersonalDetailsActivity.this,
				areaList);
		myListView.setAdapter(myAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalDetailsActivity.this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("请选择地区：");
		alertDialog.show();

		default_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Final step: the full text goes to Address and the three ids are committed
				// together from the values passed down the chain.
				Address.setText(ctshengName + "-" + cdcityName + "-" + quName);
				alertDialog.dismiss();

				provinceId = ctprovinceId;
				cityID = cdcityID;
				areaId = quId;
			}
		});
		// 点击条目事件
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Area item = (Area) parent.getItemAtPosition(position);
				// An item click commits the same way, using the picked area instead of the default
				// one.
				areaId = item.getAreaId();
				strArea = item.getAreaName();
				Address.setText(ctshengName + "-" + cdcityName + "-" + strArea);
				alertDialog.dismiss();
				provinceId = ctprovinceId;
				cityID = cdcityID;
			}
		});

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/**
	 * 个人资料提交请求
	 * 
	 * @param name
	 * @param sex
	 * @param birthday
	 * @param address
	 * @param phoneNum
	 */
	private void personaldetailsRequest(String name, int sex, String birthday,
			String address, Object phoneNum) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("sex", sex);
			map.put("birthday", birthday);
			Log.i("生日生日生日生日生日生日生日生日生日" + birthday);

			// An empty address becomes " - - ", keeping the dash layout of "province-city-area".
			// address is never null here because it comes from getText().toString().
			// MyJsonHttpResponseHandler handles the reply.
			if (address.equals("")) {
				map.put("address", " - - ");
			} else {
				map.put("address", address);
			}
			map.put("phoneNum", phoneNum);
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.center.userInformation");
			request.setParam(map);

			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
			Log.i("个人信息请求参数==" + httpUtils.getHttpRequestParams());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * DATE 事件处理 获取控件日期
	 * 
	 * @param view
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	
	public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		// Only valid after the birthday dialog has set datePicker; the three date arguments are
		// not used.
		setDateTime();
	}
	
	/**
	 * getMonth is 0-based, hence the +1, and no zero padding is added: year 2001, month index 2,
	 * day 7 gives "2001-3-7".
	 */
	public void setDateTime() {
		Year_Month_Day.setText((datePicker.getYear()) + "-"
				+ (datePicker.getMonth() + 1) + "-"
				+ datePicker.getDayOfMonth());
	}

	/**
	 * Like each response handler here, it creates a progress dialog in onStart and cancels it in
	 * onFinish through the shared myProgressDialog field.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(PersonalDetailsActivity.this);
			myProgressDialog.show();
		};

		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		};

		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("个人信息请求返回参数response==" + response);
			try {
				int code = response.getInt("code");
				// On code 200 the form's name, phone and sex are cached under the keys initView
				// reads, with "3" whenever neither M nor W is checked. Birthday and address are
				// not cached, and the screen closes.
				if (code == 200) {
					storeHelper.setString("P_Username",
							Loginpasswordedittext.getText().toString());
					storeHelper.setString("P_Phone",
							Phone_number.getText().toString());
					if (M.isChecked()) {
						storeHelper.setString("P_Sexy", "1");
					} else if (W.isChecked()) {
						storeHelper.setString("P_Sexy", "2");
					} else {
						storeHelper.setString("P_Sexy", "3");
					}
					Toast.makeText(PersonalDetailsActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();

					finish();
				} else {
					Toast.makeText(PersonalDetailsActivity.this,
							response.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		/**
		 * A network or status failure shows a generic failure toast, and the form stays as
		 * entered.
		 */
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(PersonalDetailsActivity.this, "提交失败",
					Toast.LENGTH_SHORT).show();
		};
	}

	/**
	 * 省数据适配器
	 *
	 */
	class ProvinceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		private List<Province> mList;

		public ProvinceAdapter(Context context, List<Province> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			mList = list;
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
			// Rows reuse convertView with a Holder tag, so findViewById runs only when a row view
			// is first inflated; getItem returns the Province that the dialog's item click casts
			// back.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.shipping_adddress_items, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.shipping_address_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name.setText(mList.get(position).getName());

			return convertView;
		}

		public class Holder {
			TextView name;
		}
	}
	/**
	 * Same holder pattern as ProvinceAdapter, showing each City's name; getItem returns the City
	 * the city dialog casts back.
	 */
	class CityAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		private List<City> mList;

		public CityAdapter(Context context, List<City> citylist) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			mList = citylist;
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
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.shipping_adddress_items, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.shipping_address_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name.setText(mList.get(position).getCityName());

			return convertView;
		}

		public class Holder {
			TextView name;
		}
	}

	/**
	 * 区级数据适配器
	 *
	 */
	class AreaAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		private List<Area> mList;

		public AreaAdapter(Context context, List<Area> areaList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			mList = areaList;
		}

		@Override
		public int getCount() {
			// The count comes from the activity's areaList field, which areaAlerDialog also passes
			// in as mList.
			return areaList.size();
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
			// Same holder pattern, showing each Area's name.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.shipping_adddress_items, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.shipping_address_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name.setText(mList.get(position).getAreaName());

			return convertView;
		}

		public class Holder {
			TextView name;
		}
	}

	/**
	 * Carries the chosen city and province across the asynchronous reply so areaAlerDialog can
	 * build the full address text.
	 */
	class arearertDataRequest extends JsonHttpResponseHandler {
		private int cdcityID;
		private String cdcityName;
		private int ctprovinceId;
		private String ctshengName;

		public arearertDataRequest(int cdcityID, String cdcityName,String ctshengName, int ctprovinceId) {
			this.cdcityID = cdcityID;
			this.cdcityName = cdcityName;
			this.ctprovinceId = ctprovinceId;
			this.ctshengName = ctshengName;
		}

		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(PersonalDetailsActivity.this);
			myProgressDialog.show();
		};

		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		};

		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("========获取区数据请求返回数据处理=========" + response);
			try {
				// The list is created before the code check, so a non-200 reply still opens an
				// area dialog with no rows, and the null check below is then always true. A JSON
				// error mid-parse is swallowed, and no dialog opens.
				areaList = new ArrayList<>();
				if (response.getInt("code") == 200) {
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject areaobj = data.getJSONObject(i);
						Area area = new Area();
						area.setAreaId(areaobj.getInt("id"));
						area.setAreaName(areaobj.getString("name"));
						if (areaobj.getInt("isDefault") == 1) {
							area.setIsDefault(1);
						}
						areaList.add(area);
					}
				}
				if(areaList!=null){
					areaAlerDialog(cdcityID, cdcityName, ctshengName,ctprovinceId);
					Address.setText("");
				}
			} catch (Exception e) {
			}
		};

		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	};

	
	/**
	 * Carries the province id and name across the reply to cityAlertDialog.
	 */
	class CityDataHandle extends JsonHttpResponseHandler {
		private String ctshengName;
		private int ctprovinceId;

		public CityDataHandle(int ctprovinceId, String ctshengName) {
			this.ctshengName = ctshengName;
			this.ctprovinceId = ctprovinceId;
		}

		public void onStart() {
			super.onStart();
			myProgressDialog =  new MyProgressDialog(PersonalDetailsActivity.this);
			myProgressDialog.show();
		};

		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		};

		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("==========用省获取 *市* 数据请求返回响应处理============" + response);
			try {
				if (response.getInt("code") == 200) {
					// Here the list is created only for code 200, so on any other code citylist
					// keeps its previous contents: null on the first request, so no dialog opens,
					// or the last province's cities later.
					citylist = new ArrayList<>();
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject cityobj = data.getJSONObject(i);
						City city = new City();
						city.setCityId(cityobj.getInt("id"));
						city.setCityName(cityobj.getString("name"));
						if (cityobj.getInt("isDefault") == 1) {
							city.setIsDefault(1);
						}
						citylist.add(city);
					}
				}

				if (citylist != null) {
					cityAlertDialog(ctprovinceId, ctshengName);
					Address.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	};

	class ProvinceHandler extends JsonHttpResponseHandler {

		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(PersonalDetailsActivity.this, "正在加载...");
			myProgressDialog.show();
		};

		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		};

		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("==========获取省数据请求返回响应处理============" + response);
			try {
				// As in the area handler, a fresh list is created before the code check, so a
				// non-200 reply opens an empty province dialog; parse exceptions are swallowed,
				// and no dialog opens.
				provinceList = new ArrayList<>();
				if (response.getInt("code") == 200) {
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject provinceobj = data.getJSONObject(i);
						Province pro = new Province();
						pro.setId(provinceobj.getInt("id"));
						pro.setName(provinceobj.getString("name"));
						if (provinceobj.getInt("isDefault") == 1) {
							pro.setIsDefault(1);
						}
						provinceList.add(pro);
					}
				}
				if(provinceList!=null){
					provinceAlertDialog();
					Address.setText("");
				}
			} catch (Exception e) {}
		};

		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	};

	/**
	 * Fills only birthday and address from the server; name, phone and sex stay as loaded from
	 * StoreHelper.
	 */
	class getPersonNewsHandler extends JsonHttpResponseHandler {

		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(PersonalDetailsActivity.this, "正在加载...");
			myProgressDialog.show();
		};

		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		};

		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=========获取个人信息响应响应处理=================="
					+ response);
			try {
				if (response.getInt("code") == 200) {
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						if (data.getString("birthday") == "null") {
							Year_Month_Day.setText("");
						} else {
							Year_Month_Day.setText(data
									.getString("birthday"));
						}
						// org.json getString throws when a key is missing, so an absent name stops
						// the fill after the birthday is set and leaves the address with its
						// earlier text. An empty provinceName clears Address; otherwise the three
						// names are joined with dashes.
						String provinceName = data.getString("provinceName");
						String cityName = data.getString("cityName");
						String countyName = data.getString("countyName");
						if(provinceName.isEmpty()){
							Address.setText("");
						}else{
							Address.setText(provinceName + "-" + cityName + "-"+ countyName);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("=========errorResponse==================" + errorResponse);
		}
	};

	/**
	 * 底边导航栏显示隐藏效果
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both branches make the box unclickable before starting the animation helper. Checked
			// collapses option_layout and hides the overlay, unchecked expands it and shows the
			// overlay.
			if (isChecked) { // checked to hide
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			} else {// unchecked to show
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateExpanding(option_layout);
				close_title_View.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Receives fixes from the client started in GetLocationState and stores province, city and
	 * district in the public fields the region requests read.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix returns without stopping, so the 1000 ms scan keeps trying. Any non-null
			// fix stops the client in both branches, so only that first fix is kept.
			if (location == null)
				return;
			// Receive Location
			positionProvince = location.getProvince();
			positionCity = location.getCity();
			positionArea = location.getDistrict();
			if (positionProvince != "") {
				// 定位完成后停止定位
				mLocClient.stop();
			} else {
				// 未获取到省份，停止定位并提示手动选择
				mLocClient.stop();
				// This branch also asks the user to pick the region by hand.
				Toast.makeText(PersonalDetailsActivity.this, "未找到您的位置，请手动选择!",
						Toast.LENGTH_LONG).show();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
