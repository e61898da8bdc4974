/*
 * Shows one product's detail page. The product id comes from the launching intent, the server is
 * asked for that product's data, and the JSON reply fills the image carousel, prices, stock, spec
 * list, comments, Q&A, indications and bundle plans. Click handlers then act on the fields that
 * reply set: the quantity buttons change amount, the collect toggle flips isCollect, and
 * add-to-cart and buy-now send or pass productID, amount and act. Each server call builds a
 * ServiceRequest with a scope and a parameter map, hands it to a new HttpUtils, and gets the
 * answer in an inner JsonHttpResponseHandler, which treats code 200 as success. A Handler timer
 * pages the carousel every five seconds until onDestroy stops it, and the adapters read activity
 * fields directly.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.http.entity.mime.GroupSpec;
import com.jallero.shop.activitys.layout.MyGridView;
import com.jallero.shop.activitys.layout.MyListView;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.ChangeOfGridView;
import com.jallero.shop.activitys.util.FloatUtils;
import com.jallero.shop.activitys.util.FlowIndicator;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.activitys.util.ToastUtlis;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.BrowserHistory;
import com.jallero.trade.Product;
import com.jallero.trade.QuestiongEntity;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.jallero.volley.toolbox.ImageLoaderManager;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast", "UseSparseArrays" })
public class Product_detailsActivity extends BaseActivity implements OnClickListener {
	
	private CheckBox mNaviMenu;
	private LinearLayout imageText;// 图文详情点击事件
	
	// 药品详情添加项
	private ViewPager productImg;
	// Starts as the intent's product id. It is replaced by the first spec's groupId when that spec
	// is the default, or by the groupId of a tapped spec, and that value is what the cart request
	// and checkout receive.
	private int productID;
	private TextView productNameTv;
	// Collect toggle. Its top compound drawable is swapped to match isCollect after the detail
	// reply and after each collect or uncollect reply.
	private TextView productCollection;
	private LinearLayout purchase_layout;
	// Struck through once in initViews and hidden as soon as the user taps a spec, because the
	// spec's own price then replaces the sell price.
	private TextView formerPrice;
	private TextView sellPrice;
	private ChangeOfGridView productDetailColor;// 商品规格
	private ImageButton subBtn;
	private EditText productNumText;
	private ImageButton addBtn;
	private LinearLayout productMatch;// 淘装商品
	private LinearLayout insider;// 局内人
	private LinearLayout userComment;// 用户评论
	private Button addCartbtn;// 加入购物车
	private LinearLayout loadLayout;// 加载动画layout
	private TextView commentCountTv, questionCountTv;// 评论数量，有问必答数量
	private MyListView commentLv;// 评论列表
	private MyListView questionListView;// 问答列表
	private String productName;// 商品名称
	private String productDescription;// 商品描述
	private MyListView productSpecLv;// 商品规格listview
	private User user;
	private View product_spec_view;
	private LinearLayout amountlayout;
	private FlowIndicator myView;
    // Link read from the detail reply and opened by the product_match click. It stays null until
    // the reply has been parsed.
    public String TaoZhuangShangPing ;
    public String ZhiLiaoFangAn ;
    public String YongHuPingLun ;
    // Set from the reply's questionLink when that key is present. Both the insider row and the
    // WDget_more click open it in a web view.
    public String questionLink ;
    // One map per entry of the reply's comments_list. CommentContentAdapter reads this field
    // directly, so the list is built before that adapter is set.
    public ArrayList<Map<String, Object>> commentsContent_List;
    // One map per entry of content_list, with the question and the answer already prefixed for
    // display. QuestionsAnswersAdapter reads it.
    public ArrayList<Map<String, Object>> content_List;//问答列表
    private LinearLayout ZL_scheme;
    // One map per entry of group_data holding the plan texts and a goods_group list. Its indexes
    // line up with SchemeNameList, so position i in the name grid selects entry i here.
    public ArrayList<Map<String, Object>> SchemeInfoList;
    // Plan labels with a checked flag. The reply marks entry 0 as checked, and each tap marks only
    // the tapped entry, so one label is highlighted at a time.
    private ArrayList<Map<String, Object>> SchemeNameList;//方案列表
    public QuestiongEntity entiry;
    private LinearLayout treatScheme;
    private TextView fangan_detail, yaoshi_comment;
    private GridView scheme_goods_grid;
    public SchemeGoodsAdapter schemeGoodsAdapter;//方案商品适配器
    public SchemeNameAdapter scheme_adapter;
    private TextView scheme_name_textview;
    // Points at the goods_group list of the selected plan. SchemeGoodsAdapter reads this field, so
    // reassigning it and then calling notifyDataSetChanged switches the grid to another plan's
    // goods.
    private List<Map<String, Object>> schemeGoodsInfoList;
    private GridView scheme_grid;
    private Button goto_zixun;
    private TextView fangAn_price;
    private TextView fangAn_cost;
    private View close_title_View;
    private LinearLayout option_layout;
    private CheckBox title_option_box;
	private MyGridView gridView_view;
	private TextView WDgd_tv, PLgd_tv;
	public String productTitle;
	private LinearLayout PLget_more, WDget_more;
	private Button zixun_btn;
	private TextView product_details_tv;
	private LinearLayout adapt_illness;
	private TextView null_has_repertory;
	// The spec most recently tapped in productSpecLv. Its groupId has already been copied into
	// productID.
	private GroupSpec groupspec;
	private LinearLayout mCallPhoneLL;// 电话
	private ImageView ykTel;
	private ImageView ykZixun;
	private TextView product_jieshao;
	// Purchase quantity sent to the cart and to checkout. It is 1 by default, is set to 0 when a
	// spec is tapped while the product is out of stock, and is re-read from the text box on each
	// plus or minus tap.
	private int amount = 1;
	private TextView mMainTitle, mSubTitle;
	// Stock value from the detail reply. Only the exact value 1 lets the plus button, add-to-cart
	// and buy-now go ahead; 0 marks the product as out of stock and disables both quantity
	// buttons.
	private int onlyStock;
	// True only when the reply has a non-empty groupSpec array. It chooses goodsType 2 for the
	// cart request and makes the sell price come from the first spec.
	private boolean hasGroupSpec = false;
	// Decided by the first spec's isDefault alone. A later spec flagged as default is still
	// highlighted by the adapter but does not set this flag or productID.
	private boolean hasIsDefault;
	// Becomes true once the user taps any spec. Together with hasGroupSpec it makes the cart
	// request send goodsType 2 even when no spec was the default.
	private boolean itemIsClick = false;
	// Passed to checkout as "act". It holds the literal text "null" until a default spec or a
	// tapped spec sets it to "now_buy".
	private String act = "null";
	// 0 means not collected and 1 means collected. A collect click runs the add branch for 0 and
	// the delete branch for 1. The value changes only in the reply handlers, so one click runs at
	// most one branch.
	private int isCollect;
	private JSONArray displayAlbum;
	public Product product;
	private RequestQueue mQueue;//请求队列
	private ImageLoader imageLoader;
	private LinearLayout unfold_layout;
	// Lets the auto-scroll handler post its next message. onDestroy clears it so the timer chain
	// ends.
	private boolean isScroller = true;
	private TextView unfold_text;
	private Button buyNowbtn;
	// Keeps the id from the intent even after productID switches to a spec's groupId. The collect
	// and uncollect requests send this value.
	private int shoucangID;
	// Replaced with a new instance before each request, so it only refers to the most recent call.
	private HttpUtils httpUtils;
	private StoreHelper storeHelper;// sharedpreferences 存储
	private ArrayList<View> viewPagerList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		setBackBtnName();
		setContext(this);
		// A missing extra gives -1, which skips the network request and shows the no-data layout
		// instead.
		productID = getIntent().getIntExtra("productId", -1);
		shoucangID = getIntent().getIntExtra("productId", -1);
		Log.i("=================productID:" + productID);
		/**
		 * sharedpreferences 封装helper
		 */
		storeHelper = new StoreHelper(this);
		// 数据请求工具类
		mQueue = Volley.newRequestQueue(this);
		// Bitmap loader for the adapters' NetworkImageViews. The carousel images use the loader
		// from ImageLoaderManager instead.
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		
		// initViews must run before viewListener, because the listener setup uses the views
		// initViews looks up. Both run before the request so the reply handler finds every view it
		// fills.
		initViews();
		viewListener();
		if (productID != -1) {
			requestNetWork(productID);
		} else {
			loadNoDataLayout();
		}
	}
	
	/**
	 * 加载商品异常
	 */
	private void loadNoDataLayout() {
		// Reuses the loading container as the error area. Removing its children first means the
		// placeholder replaces whatever the container held, rather than being added below it.
		loadLayout.removeAllViews();
		View inflate = View.inflate(this, R.layout.no_data_layout, null);
		loadLayout.addView(inflate);
		loadLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The user is reloaded on every resume, so coming back from LoginActivity updates the
		// login checks used by collect and buy-now without restarting the page.
		user = SaveUserInfo.getInstance().getUser(this);
	}
	
	@Override
	protected void onDestroy() {
		// The flag is cleared before the queue is emptied. A message already being handled then
		// does not post another one, and removeCallbacksAndMessages drops the pending five-second
		// message so nothing touches the pager after destroy.
		isScroller = false;
		autoScrollHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 具体操作事件
	 */
	private void viewListener() {
		imageText.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		buyNowbtn.setOnClickListener(this);
		addCartbtn.setOnClickListener(this);
		productCollection.setOnClickListener(this);
		
		// Handles a tap on a spec. The tapped spec becomes the one bought and priced, and the
		// adapter is redrawn so only that row is highlighted.
		productSpecLv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemIsClick = true;
				act = "now_buy";
				// After a spec is tapped the plus button stops taking clicks, so the quantity can
				// only stay the same or go down.
				addBtn.setClickable(false);
				// onlyStock is the whole product's stock from the reply, not the tapped spec's own
				// stock. The quantity resets to 1, or to 0 when that value is 0.
				if (onlyStock != 0) {
					amount = 1;
					productNumText.setText("1");
				} else {
					amount = 0;
					productNumText.setText("0");
				}
				groupspec = (GroupSpec) parent.getItemAtPosition(position);
				// From here on, add-to-cart and buy-now use the spec's groupId as the product id.
				productID = groupspec.getGroupId();
				GroupSpecAdapter adapter = (GroupSpecAdapter) parent.getAdapter();
				List<GroupSpec> data = adapter.getData();
				// Compares by reference against the tapped object, so exactly one entry gets
				// isDefault 1 and every other entry gets 0. getView colours rows from that flag.
				for (int i = 0; i < data.size(); i++) {
					GroupSpec spec = data.get(i);
					if (groupspec == spec) {
						sellPrice.setText("¥" + FloatUtils.format(groupspec.getGroupPrivilegePsrice()));
						formerPrice.setVisibility(View.GONE);
						spec.setIsDefault(1);
					} else {
						spec.setIsDefault(0);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initViews() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		// title_option_box is looked up again further down and given the collapse listener; this
		// reference only hides it.
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("商品详情");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		// 打电话 和在线咨询
		ykTel = (ImageView) findViewById(R.id.yktel_img);
		ykZixun = (ImageView) findViewById(R.id.ykzixun_img);
		ykTel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Confirmation dialog before dialling. Only the positive button starts the call,
				// and the negative button simply closes the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(Product_detailsActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("拨打咨询电话: 400-000-0000");
				dialog.setPositiveButton("拨号", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
						startActivity(intent);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.create().show();
			}
		});
		ykZixun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the online consultation page in WebViewResActivity, passing the page
				// address and a title as extras.
				Intent intent = new Intent();
				intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent.putExtra("title", "在线咨询");
				intent.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent);
			}
		});
		product_details_tv = (TextView) findViewById(R.id.product_details_tv);
		PLgd_tv = (TextView) findViewById(R.id.PLgd_tv);
		WDgd_tv = (TextView) findViewById(R.id.WDgd_tv);
		unfold_text = (TextView) findViewById(R.id.unfold_text);
		unfold_layout = (LinearLayout) findViewById(R.id.unfold_layout);
		unfold_layout.setOnClickListener(this);
		WDget_more = (LinearLayout) findViewById(R.id.WDget_more);
		WDget_more.setOnClickListener(this);
		PLget_more = (LinearLayout) findViewById(R.id.PLget_more);
		PLget_more.setOnClickListener(this);
		adapt_illness = (LinearLayout) findViewById(R.id.adapt_illness);
		gridView_view = (MyGridView) findViewById(R.id.gridView_view);
		scheme_grid = (GridView) findViewById(R.id.scheme_grid);
		// Selects a treatment plan. The listener expects SchemeNameList and SchemeInfoList to
		// exist, and they are built only when the reply has plans.
		scheme_grid.setOnItemClickListener(new ONItemClickListener());
		fangan_detail = (TextView) findViewById(R.id.fangan_detail);
		yaoshi_comment = (TextView) findViewById(R.id.yaoshi_comment);
		scheme_goods_grid = (GridView) findViewById(R.id.scheme_goods_grid);
		goto_zixun = (Button) findViewById(R.id.goto_zixun);
		goto_zixun.setOnClickListener(this);
		fangAn_price = (TextView) findViewById(R.id.fangAn_price);
		fangAn_cost = (TextView) findViewById(R.id.fangAn_cost);
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		// Checking the box collapses option_layout, and unchecking it expands the layout again.
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// The overlay view closes the option menu. It checks the box so the checked listener runs
		// the collapse animation, then hides itself.
		close_title_View.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		zixun_btn = (Button) findViewById(R.id.zixun_btn);
		zixun_btn.setOnClickListener(this);
		product_jieshao = (TextView) findViewById(R.id.product_jieshao);
		product_spec_view = findViewById(R.id.product_spec_view);
		myView = (FlowIndicator) findViewById(R.id.myView);
		productImg = (ViewPager) findViewById(R.id.product_img);// 顶部viewPager
		productNameTv = (TextView) findViewById(R.id.product_name);
		productCollection = (TextView) findViewById(R.id.product_collection); // 收藏
		sellPrice = (TextView) findViewById(R.id.sell_price);
		null_has_repertory = (TextView) findViewById(R.id.null_has_repertory);
		formerPrice = (TextView) findViewById(R.id.former_price);
		// 设置划线
		formerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		productDetailColor = (ChangeOfGridView) findViewById(R.id.product_detail_color);// 商品规格
		subBtn = (ImageButton) findViewById(R.id.subBtn);
		productNumText = (EditText) findViewById(R.id.product_num_text);
		// Placeholder quantity. The detail reply overwrites it with 0 or 1 depending on stock.
		productNumText.setText("1");
		addBtn = (ImageButton) findViewById(R.id.addBtn);
		productMatch = (LinearLayout) findViewById(R.id.product_match);
		productMatch.setOnClickListener(this);
		treatScheme = (LinearLayout) findViewById(R.id.treat_scheme);
		ZL_scheme = (LinearLayout) findViewById(R.id.ZL_scheme);
		imageText = (LinearLayout) findViewById(R.id.image_text);
		userComment = (LinearLayout) findViewById(R.id.user_comment);
		insider = (LinearLayout) findViewById(R.id.insider);
		buyNowbtn = (Button) findViewById(R.id.buyNowbtn);
		addCartbtn = (Button) findViewById(R.id.add_cartbtn);
		loadLayout = (LinearLayout) findViewById(R.id.bar_product_detailGallery);
		commentCountTv = (TextView) findViewById(R.id.comment_count);
		questionCountTv = (TextView) findViewById(R.id.question_count);
		commentLv = (MyListView) findViewById(R.id.product_comment);
		questionListView = (MyListView) findViewById(R.id.question_list);
		productSpecLv = (MyListView) findViewById(R.id.product_spec);
		amountlayout = (LinearLayout) findViewById(R.id.amount_layout);
		purchase_layout = (LinearLayout) findViewById(R.id.purchase_layout);
		/*
		 * SCrollview 默认其内部子view没能获取焦点 由此使scrollview第一个 子view获取焦点
		 */
		ScrollView sc = (ScrollView) findViewById(R.id.srollview);
		// ScrollView is made focusable so that it, and not an inner child, takes focus when the
		// page first lays out.
		sc.setFocusable(true);
	}
	
	@Override
	public void onClick(View v) {
		// Shared intent for the cases that don't build their own. Each case fills in the target
		// class and extras itself.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.center_serch:
				startActivity(new Intent(Product_detailsActivity.this, SearchHistoreActivity.class));
				break;
			case R.id.zixun_head:
				Intent intent1 = new Intent();
				intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent1.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent1);
				break;
			case R.id.product_match:// 淘装商品
				intent.putExtra("URL", TaoZhuangShangPing);
				intent.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent);
				break;
			case R.id.subBtn:// 减少数量
				// An empty box falls back to the current amount; otherwise the text must parse as
				// an int. The value is decreased only while it is not 1, so for example 3 becomes
				// 2 and 1 stays 1.
				amount = TextUtils.isEmpty(productNumText.getText()) ? amount : Integer.valueOf(productNumText.getText().toString());
				if (amount != 1) {
					amount--;
					productNumText.setText(amount + "");
				}
				break;
			case R.id.addBtn:// 增加数量
				// Reads the typed quantity the same way as the minus button. Only an onlyStock of
				// exactly 1 lets it go up by one; any other value shows the no-more-stock toast.
				amount = TextUtils.isEmpty(productNumText.getText()) ? amount : Integer.valueOf(productNumText.getText().toString());
				if (onlyStock == 1) {
					amount++;
					productNumText.setText(amount + "");
				} else {
					ToastUtlis.makeTextShort(Product_detailsActivity.this, R.string.no_more_stock);
				}
				break;
			case R.id.product_collection:// 收藏
				// Collect branch. A logged-in user (non-null with a non-zero id) triggers
				// customer.collection.add; anyone else is sent to LoginActivity with unLogin set
				// to 1.
				if (isCollect == 0) {// 显示收藏
					// The id comes from shoucangID, so the item is collected under the intent's
					// product id even after a spec has been picked.
					String productIdStr = shoucangID + "";
					if (user != null && user.getUserId() != 0) {
						int userId = user.getUserId();
						try {
							ServiceRequest request = new ServiceRequest(this);
							request.setScope("customer.collection.add");
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("userId", userId);
							params.put("productIdStr", productIdStr);
							request.setParam(params);
							Log.d("收藏商品参数：" + request.getParam());
							httpUtils = new HttpUtils(this);
							httpUtils.setHttpRequestURL();
							httpUtils.setHttpRequestParams(request);
							httpUtils.get(new CollectionHttp());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						intent.setClass(Product_detailsActivity.this, LoginActivity.class);
						intent.putExtra("unLogin", 1);
						startActivity(intent);
					}
				}
				// Uncollect branch. It uses the same login check and parameters with the
				// customer.collection.delete scope, and Cancel_collectionHttp handles the reply.
				if (isCollect == 1) {// 显示取消收藏
					String productIdStr = shoucangID + "";
					if (user != null && user.getUserId() != 0) {
						int userId = user.getUserId();
						try {
							ServiceRequest request = new ServiceRequest(this);
							request.setScope("customer.collection.delete");
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("userId", userId);
							params.put("productIdStr", productIdStr);
							request.setParam(params);
							Log.d("取消收藏商品参数：" + request.getParam());
							httpUtils = new HttpUtils(this);
							httpUtils.setHttpRequestURL();
							httpUtils.setHttpRequestParams(request);
							httpUtils.get(new Cancel_collectionHttp());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						intent.setClass(Product_detailsActivity.this, LoginActivity.class);
						intent.putExtra("unLogin", 1);
						startActivity(intent);
					}
				}
				break;
			case R.id.ZL_scheme:// 治疗方案
				intent.putExtra("URL", ZhiLiaoFangAn);
				intent.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent);
				break;
			// isUnfold true means the pharmacist remark is currently limited to 2 lines. A tap
			// lifts the limit to 1000 lines and flips the label, and the next tap restores 2
			// lines.
			case R.id.unfold_layout:// 展开、收起事件
				if (isUnfold) {
					unfold_text.setText("收起");
					isUnfold = false;
					yaoshi_comment.setMaxLines(1000);
				} else {
					unfold_text.setText("展开");
					isUnfold = true;
					yaoshi_comment.setMaxLines(2);
				}
				break;
			case R.id.goto_zixun:// 方案咨询
				Intent intent3 = new Intent();
				intent3.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent3.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent3);
				break;
			case R.id.image_text:// 图文详情点击事件
				// The description page opens only after the reply has given a non-empty
				// productDescription. The page address is built from the product id stored in
				// product.
				if (!TextUtils.isEmpty(productDescription)) {
					intent = new Intent(this, WebViewResActivity.class);
					intent.putExtra("title", "商品介绍及说明");
					intent.putExtra("URL", "http://m.shop.example/wap/goodsDetailApp.html?id=" + product.getProductId());
					startActivity(intent);
				}
				break;
			case R.id.WDget_more:// 更多问答点击事件
				Intent intent4 = new Intent();
				intent4.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				intent4.putExtra("title", "有问必答");
				intent4.putExtra("URL", questionLink);
				startActivity(intent4);
				break;
			case R.id.user_comment:// 跳转 用户评论
				intent.putExtra("URL", "http://m.shop.example/wap/goodsEvaluate.html?id=" + product.getProductId());
				intent.putExtra("title", "用户评价");
				intent.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent);
				break;
			case R.id.PLget_more:// 查看更多评论 (评论列表的父view)
				intent.putExtra("URL", "http://m.shop.example/wap/goodsEvaluate.html?id=" + product.getProductId());
				intent.putExtra("title", "用户评价");
				intent.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent);
				break;
			case R.id.zixun_btn:// 咨询(问答列表的父view)
				Intent intent5 = new Intent();
				intent5.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent5.setClass(Product_detailsActivity.this, WebViewResActivity.class);
				startActivity(intent5);
				break;
			case R.id.add_cartbtn:// 加入购物车
				// Records an AddCart analytics event before checking stock.
				MobclickAgent.onEvent(this, "AddCart");
				// The request is sent only when onlyStock is exactly 1; otherwise a low-stock
				// toast is shown and nothing is sent.
				if (onlyStock == 1) {
					try {
						ServiceRequest request = new ServiceRequest(this);
						request.setScope("cart.shopCart.addCart");
						Map<String, Object> params = new HashMap<String, Object>();
						
						if (hasGroupSpec) {
							Log.i("hasGroupSpec  ==============  true");
						} else {
							Log.i("hasGroupSpec  ==============  false");
						}
						if (hasIsDefault) {
							Log.i("hasIsDefault  ==============  true");
						} else {
							Log.i("hasIsDefault  ==============  false");
						}
						// goodsType is 2 when the product has specs and either the first spec was
						// the default or the user tapped a spec. In every other case it is 1. For
						// example, hasGroupSpec true with hasIsDefault and itemIsClick both false
						// falls through to goodsType 1.
						if (hasGroupSpec && hasIsDefault) {// 有规格 ，有默认
							params.put("productId", productID);
							params.put("amount", amount);
							params.put("goodsType", 2);
							params.put("userId", user.getUserId());
							request.setParam(params);
						} else if (hasGroupSpec && (!hasGroupSpec || hasIsDefault || itemIsClick)) {
							params.put("productId", productID);
							params.put("amount", amount);
							params.put("goodsType", 2);
							params.put("userId", user.getUserId());
							request.setParam(params);
						} else {
							params.put("productId", productID);
							params.put("amount", amount);
							params.put("goodsType", 1);
							params.put("userId", user.getUserId());
							request.setParam(params);
						}
						
						Log.d("商品详情请求参数：" + request.getParam());
						httpUtils = new HttpUtils(this);
						httpUtils.setHttpRequestURL();
						httpUtils.setHttpRequestParams(request);
						// AddcartHttpResponseHandler shows a progress dialog for the whole call
						// and updates the stored cart count on success.
						httpUtils.get(new AddcartHttpResponseHandler());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Product_detailsActivity.this, "商品库存不足", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.buyNowbtn:// 购买
				// Buy-now needs onlyStock equal to 1 and a logged-in user. Checkout gets the
				// current productID, amount and act, so a picked spec's groupId and "now_buy"
				// travel with it.
				if (onlyStock == 1) {
					if (user == null || user.getUserId() == 0) {
						intent.setClass(Product_detailsActivity.this, LoginActivity.class);
						intent.putExtra("unLogin", 1);
						startActivity(intent);
					} else {
						intent = new Intent(this, CheckOrderActivity.class);
						intent.putExtra("buynow", "buynow");
						intent.putExtra("act", act);// 立即购买 传值 _act = now_buy
						intent.putExtra("productId", productID);
						intent.putExtra("amount", amount);
						if (hasGroupSpec) {
							intent.putExtra("amount", amount);
						}
						startActivity(intent);
					}
				} else {
					Toast.makeText(Product_detailsActivity.this, "商品库存不足", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	/*
	 * 登录取消收藏商品
	 */
	private class Cancel_collectionHttp extends JsonHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.d("取消收藏商品：" + response.toString());
			try {
				int code = ParseJsonDataUtils.parseInt(response, "code");
				if (code == 200) {
					Drawable drawable = getResources().getDrawable(R.drawable.collection_no_icon);
					// setCompoundDrawables draws with the drawable's own bounds, so the bounds are
					// set to the intrinsic minimum size first; without them the icon would not
					// show.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					productCollection.setCompoundDrawables(null, drawable, null, null);
					// Updating isCollect here means the next click on the toggle runs the collect
					// branch again.
					isCollect = 0;
					
					Toast.makeText(Product_detailsActivity.this, "取消成功!", Toast.LENGTH_SHORT).show();
					// Broadcasts a refresh action so any receiver registered for it, such as a
					// collection list, can reload.
					sendBroadcast(new Intent("com.jallero.shop.activitys.RefreshListBroadcast"));
				} else {
					String msg = ParseJsonDataUtils.parseString(response, "message");
					if (!TextUtils.isEmpty(msg)) {
						ToastUtlis.makeTextShort(Product_detailsActivity.this, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.d("取消商品失败3：" + errorResponse);
			Toast.makeText(Product_detailsActivity.this, "取消失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 登录收藏商品
	 */
	private class CollectionHttp extends JsonHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
			
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.d("收藏商品：" + response.toString());
			try {
				int code = ParseJsonDataUtils.parseInt(response, "code");
				if (code == 200) {
					Drawable drawable = getResources().getDrawable(R.drawable.collection_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					productCollection.setCompoundDrawables(null, drawable, null, null);
					isCollect = 1;
					Toast.makeText(Product_detailsActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent("com.jallero.shop.activitys.RefreshListBroadcast"));
				} else {
					String msg = ParseJsonDataUtils.parseString(response, "message");
					if (!TextUtils.isEmpty(msg)) {
						ToastUtlis.makeTextShort(Product_detailsActivity.this, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.d("收藏商品失败3：" + errorResponse);
			Toast.makeText(Product_detailsActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Asks the server for the product under the goods.productDetails.search scope.
	// MyJsonHttpResponseHandler then fills the page from the reply.
	private void requestNetWork(int productID) {
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("goods.productDetails.search");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", productID);
			request.setParam(params);
			// 数据请求类
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
			Log.i("商品详情请求参数：" + httpUtils.getHttpRequestParams());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 商品详情JsonHttpResponseHandler
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		/**
		 * The first spec's raw price string, used for the sell price when the product has specs.
		 */
		private String firstSuitPrice;
		
		@Override
		public void onStart() {
			super.onStart();
			// Shows the loading area while the request runs; onFinish hides it again.
			loadLayout.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			loadLayout.setVisibility(View.GONE);
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// 商品详情页
			Log.i("商品详情页" + "===== " + response.toString());
			try {
				int code = ParseJsonDataUtils.parseInt(response, "code");
				// Only code 200 fills the page. The getString, getInt and getJSONObject calls
				// below throw when a key is missing, and the catch at the end then stops parsing,
				// so every later section keeps its layout defaults.
				if (code == 200) {
					JSONObject data = response.getJSONObject("data");
					TaoZhuangShangPing = data.getString("goodsMatchLink");
					ZhiLiaoFangAn = data.getString("treatmentLink");
					JSONObject commentObj = data.getJSONObject("comment");
					YongHuPingLun = commentObj.getString("commentLink");
					// The stock value drives the quantity controls. A value of 0 shows
					// out-of-stock, disables both buttons and sets the quantity to 0; any other
					// value shows in-stock, enables the buttons and sets the quantity to 1.
					onlyStock = data.getInt("stock");
					if (onlyStock == 0) {
						null_has_repertory.setText("无货");
						addBtn.setClickable(false);
						subBtn.setClickable(false);
						productNumText.setText("0");
					} else {
						null_has_repertory.setText("有货");
						addBtn.setClickable(true);
						subBtn.setClickable(true);
						productNumText.setText("1");
					}
					if (data.has("productTitle")) {
						if (!(data.getString("productTitle") == "null")) {
							product_jieshao.setVisibility(View.VISIBLE);
							product_jieshao.setText(data.getString("productTitle"));
						}
					}
					// For a product with productType 2 and g_prescription_buy 0, the cart button
					// is hidden and buy-now is turned into a phone callback request with its own
					// listener. For every other product, the else branch hides the buy-now button.
					int g_prescription_buy = data.getInt("g_prescription_buy");
					if (data.getInt("productType") == 2 && g_prescription_buy == 0) {
						final int prescriptionId = data.getInt("productId");
						addCartbtn.setVisibility(View.GONE);
						buyNowbtn.setText("电话回拨");
						buyNowbtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(Product_detailsActivity.this, "PhoneCallBack");
								LayoutInflater factory = LayoutInflater.from(Product_detailsActivity.this);
								// The dialog cannot be cancelled by tapping outside it; only its
								// two buttons close it.
								final View textEntryView = factory.inflate(R.layout.chufang_layout, null);
								final AlertDialog dlg = new AlertDialog.Builder(Product_detailsActivity.this).setCancelable(false)
										.setTitle("请输入您的手机号码").setView(textEntryView)
										.setPositiveButton("提交", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												EditText secondPwd = (EditText) textEntryView.findViewById(R.id.phone_edit);// 手机号码
												String phone = secondPwd.getText().toString();
												// Accepts exactly eleven digits: a 1, then a digit
												// from 3 to 9, then nine more digits. A number
												// starting with 12, or one with ten digits, fails
												// and keeps the dialog open.
												Pattern p = Pattern.compile("[1][3-9]\\d{9}");
												Matcher m = p.matcher(phone);
												if (m.matches()) {
													try {
														Map<String, Object> params = new HashMap<String, Object>();
														params.put("userId", user.getUserId());
														params.put("productId", prescriptionId);
														params.put("phone", phone);
														ServiceRequest request = new ServiceRequest(Product_detailsActivity.this);
														request.setScope("goods.goods.phoneCallBack");
														request.setParam(params);
														Log.i("==deleteProduct=====请求参数=" + request.getParam());
														httpUtils = new HttpUtils(Product_detailsActivity.this);
														httpUtils.setHttpRequestURL();
														httpUtils.setHttpRequestParams(request);
														httpUtils.get(new CallBackHttpResponseHandler());
													} catch (Exception e) {
														e.printStackTrace();
													}
												} else {
													try {
														// Sets the private mShowing field of the dialog's
														// superclass to false. The dismiss that follows a
														// button press then treats the dialog as already
														// hidden, so it stays on screen for the user to
														// correct the number.
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														field.setAccessible(true);
														// 设置mShowing值，欺骗android系统
														field.set(dialog, false);
													} catch (Exception e) {
														e.printStackTrace();
													}
													Toast.makeText(Product_detailsActivity.this, "号码格式不正确!请核对!", Toast.LENGTH_LONG).show();
												}
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												try {
													// Sets mShowing back to true before the normal
													// dismiss runs. This lets Cancel close the dialog
													// even after a failed submit left the flag false.
													Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													field.setAccessible(true);
													// 设置mShowing值，欺骗android系统
													field.set(dialog, true);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).create();
								dlg.show();
							}
						});
					} else {
						buyNowbtn.setVisibility(View.GONE);
					}
					// commentsAndcontentList holds the Q&A list, the comment list and both counts.
					JSONObject commentsAndcontentList = data.getJSONObject("commentsAndcontentList");
					/* 有问必答List */
					JSONArray content_listArray = commentsAndcontentList.getJSONArray("content_list");
					content_List = new ArrayList<Map<String, Object>>();
					// The more-answers row and the list adapter are set only when there is at
					// least one entry. With none, the row stays as laid out and the list gets no
					// adapter.
					if (content_listArray.length() > 0) {
						WDget_more.setVisibility(View.VISIBLE);
						for (int i = 0; i < content_listArray.length(); i++) {
							JSONObject content_listObject = content_listArray.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("custPic", content_listObject.getString("custPic"));
							map.put("userPic", content_listObject.getString("userPic"));
							map.put("consultInfo", "[问]" + content_listObject.getString("consultInfo"));
							map.put("answerInfo", "[答]" + content_listObject.getString("answerInfo"));
							content_List.add(map);
						}
						questionListView.setAdapter(new QuestionsAnswersAdapter());
					}
					// The comment count appears twice: in brackets next to the heading, and as the
					// more-comments label.
					commentCountTv.setText("(" + commentsAndcontentList.getInt("comments_count") + ")");
					// 评论和咨询更多后面显示评论数，咨询数
					PLgd_tv.setText("更多(" + commentsAndcontentList.getInt("comments_count") + ")");
					if (!(commentsAndcontentList.getString("content_count") == "null")) {
						questionCountTv.setText("(" + commentsAndcontentList.getInt("content_count") + ")");
						WDgd_tv.setText("更多(" + commentsAndcontentList.getInt("content_count") + ")");
					} else {
						questionCountTv.setText("(0)");
						WDgd_tv.setText("更多(0)");
					}
					JSONArray comments_list = commentsAndcontentList.getJSONArray("comments_list");
					commentsContent_List = new ArrayList<Map<String, Object>>();
					if (comments_list.length() > 0) {
						PLget_more.setVisibility(View.VISIBLE);
						for (int i = 0; i < comments_list.length(); i++) {
							JSONObject comments_listObject = comments_list.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("creator_data", comments_listObject.getString("creator_data"));
							if (!(comments_listObject.getString("treatDisease") == "null")) {
								map.put("treatDisease", comments_listObject.getString("treatDisease"));
							} else {
								map.put("treatDisease", "");
							}
							map.put("createTime", comments_listObject.getString("createTime"));
							map.put("commentInfo", comments_listObject.getString("commentInfo"));
							map.put("commentLevel", comments_listObject.getInt("commentLevel"));
							if (!(comments_listObject.getString("dailyTimes") == "null")) {
								// Builds the dosage line from two numbers. For example, dailyTimes
								// 3 and eachDosage 2 give "每日3次,每次2粒".
								map.put("usage", "每日" + comments_listObject.getInt("dailyTimes") + "次," + "每次" + comments_listObject.getInt("eachDosage") + "粒");
							} else {
								map.put("usage", "");
							}
							if (!(comments_listObject.getString("usageType") == "null")) {
								map.put("usageType", comments_listObject.getString("usageType"));
							} else {
								map.put("usageType", "");
							}
							map.put("custHeader_pic", comments_listObject.getString("custHeader_pic"));
							
							commentsContent_List.add(map);
						}
						commentLv.setAdapter(new CommentContentAdapter());
					}
					/** 商品详情界面 */
					productDescription = data.getString("productDescription");
					// When the reply has no isCollect, the previous value (0 on first load)
					// decides which icon is shown.
					if (data.has("isCollect"))
						isCollect = data.getInt("isCollect");
					if (isCollect == 0) {// 显示收藏
						Drawable drawable = getResources().getDrawable(R.drawable.collection_no_icon);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						productCollection.setCompoundDrawables(null, drawable, null, null);
					} else {// 显示取消收藏
						Drawable drawable = getResources().getDrawable(R.drawable.collection_icon);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						productCollection.setCompoundDrawables(null, drawable, null, null);
					}
					// product holds the id and name for browsing history and the description and
					// comment page addresses. It is created here, so those clicks work only after
					// a successful reply.
					product = new Product();
					product.setProductId(productID);
					if (data.has("displayAlbum")) {
						displayAlbum = data.getJSONArray("displayAlbum");
						viewPagerList = new ArrayList<View>();
						String[] imgUrlArray = new String[displayAlbum.length()];// 记录所有图片地址
						// Each album URL becomes a NetworkImageView, and the URL array is kept
						// alongside so the full-size viewer can be opened at the same position.
						for (int i = 0; i < displayAlbum.length(); i++) {
							String imageUrl = displayAlbum.getString(i);
							imgUrlArray[i] = imageUrl;
							NetworkImageView img = new NetworkImageView(Product_detailsActivity.this);
							img.setScaleType(ScaleType.FIT_CENTER);
							img.setImageUrl(imageUrl, ImageLoaderManager.getImageLoader(Product_detailsActivity.this));
							viewPagerList.add(img);
						}
						// 显示商品图片
						if (viewPagerList.size() > 0) {
							product.setDisplayAlbum(imgUrlArray);
							productImg.setAdapter(new ViewPagerAdapter(Product_detailsActivity.this, viewPagerList, imgUrlArray));
							myView.setCount(viewPagerList.size());
							// 解决viewpager同scrollview冲突
							productImg.setOnTouchListener(new OnTouchListener() {
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Asks the enclosing ScrollView not to intercept this gesture,
									// so horizontal swipes reach the pager. Returning false still
									// lets the pager handle the touch itself.
									v.getParent().requestDisallowInterceptTouchEvent(true);
									return false;
								}
							});
							productImg.setOnPageChangeListener(new MyPageChangeListener());
							// The first message is handled at once, so the pager moves from page 0
							// to page 1 right away. After that it advances every five seconds;
							// with 3 images the order is 0, 1, 2, 0, 1 and so on.
							autoScrollHandler.sendEmptyMessage(273);
						}
					}
					productName = ParseJsonDataUtils.parseString(data, "productName");
					productNameTv.setText(productName);
					productTitle = ParseJsonDataUtils.parseString(data, "productTitle");
					product.setProductName(productName);
					// The product is written to browsing history only after its id and name are
					// set.
					BrowserHistory bh = new BrowserHistory(Product_detailsActivity.this);
					bh.addBrowerHistory(product);
					/**
					 * 根据一级商品规格布尔值判断
					 */
					if (data.has("groupSpec") && data.getJSONArray("groupSpec").length() > 0) {
						hasGroupSpec = true;
						productSpecLv.setVisibility(View.VISIBLE);
						product_spec_view.setVisibility(View.VISIBLE);
						JSONArray groupSpec = data.getJSONArray("groupSpec");
						List<GroupSpec> groupSpecList = new ArrayList<GroupSpec>();
						for (int i = 0; i < groupSpec.length(); i++) {
							JSONObject speObject = groupSpec.getJSONObject(i);
							GroupSpec specOne = new GroupSpec();
							specOne.setGroupId(speObject.getInt("groupId"));
							specOne.setGroupName(ParseJsonDataUtils.parseString(speObject, "groupName"));
							specOne.setIsDefault(speObject.getInt("isDefault"));
							// Only the first entry is checked for isDefault. When it is 1,
							// productID becomes that spec's groupId and act becomes "now_buy", so
							// buying without tapping a spec uses that spec.
							if (i == 0) {
								if (speObject.getInt("isDefault") == 1) {
									hasIsDefault = true;
									productID = speObject.getInt("groupId");// 默认规格的商品ID
									act = "now_buy";// 立即购买跳转 到订单 传值
								} else {
									hasIsDefault = false;
								}
							}
							
							specOne.setGroupPrivilegePsrice(ParseJsonDataUtils.parseString(speObject, "groupPrivilegePsrice"));
							specOne.setStock(speObject.getInt("stock"));
							if (i == 0) {
								firstSuitPrice = speObject.getString("groupPrivilegePsrice");
							}
							groupSpecList.add(specOne);
						}
						GroupSpecAdapter adapter = new GroupSpecAdapter(Product_detailsActivity.this, groupSpecList);
						productSpecLv.setAdapter(adapter);
					} else {
						// Without specs, the spec list and its divider are hidden and the quantity
						// row is shown.
						hasGroupSpec = false;
						productSpecLv.setVisibility(View.GONE);
						product_spec_view.setVisibility(View.GONE);
						amountlayout.setVisibility(View.VISIBLE);
					}
					if (data.has("comment")) {
						JSONObject comment = data.getJSONObject("comment");
						// 用户评论（评论和商品详情）跳转
						ParseJsonDataUtils.parseString(comment, "commentLink");
						// The comment row opens the evaluation page built from the product id, not
						// the commentLink from the reply.
						userComment.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								intent.setClass(Product_detailsActivity.this, WebViewResActivity.class);
								intent.putExtra("URL", "http://m.shop.example/wap/goodsEvaluate.html?id=" + product.getProductId());
								intent.putExtra("title", "用户评价");
								startActivity(intent);
							}
						});
					}
					if (data.has("questionLink")) {
						questionLink = ParseJsonDataUtils.parseString(data, "questionLink");
						// The insider row opens the reply's questionLink under the Q&A title.
						insider.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(Product_detailsActivity.this, WebViewResActivity.class);
								intent.putExtra("URL", questionLink);
								intent.putExtra("title", "有问必答");
								startActivity(intent);
							}
						});
					}
					// Both prices are formatted through the R.string.price pattern. The sell price
					// comes from the first spec's price when specs exist, and from salePrice
					// otherwise, each passed through FloatUtils.format.
					formerPrice.setText(String.format(getResources().getString(R.string.price), data.getString("price")));
					if (hasGroupSpec) {
						sellPrice.setText(String.format(getResources().getString(R.string.price), FloatUtils.format(firstSuitPrice)));
					} else {
						sellPrice.setText(String.format(getResources().getString(R.string.price),
								FloatUtils.format(ParseJsonDataUtils.parseString(data, "salePrice"))));
						
					}
					if (data.has("indication")) {
						adapIllnessList = new ArrayList<Map<String, Object>>();
						JSONObject indication = data.getJSONObject("indication");
						product_details_tv.setText(indication.getString("title"));
						JSONArray href = indication.getJSONArray("href");
						JSONArray text = indication.getJSONArray("text");
						// At most 15 indications are kept. For example, 20 hrefs give 15 rows and
						// 4 hrefs give 4. The text array is read at the same indexes, so it needs
						// at least as many entries or the read throws and ends parsing.
						int length;
						if (href.length() > 15) {
							length = 15;
						} else {
							length = href.length();
						}
						for (int i = 0; i < length; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// An href is kept only when it contains the shop's wap path; otherwise
							// it is stored as an empty string, which the adapter treats as a row
							// that cannot be clicked.
							if (href.get(i).toString().contains("m.shop.example/wap")) {
								map.put("adapIllnessURL", href.get(i));
							} else {
								map.put("adapIllnessURL", "");
							}
							// Keeps only the text before the first '&'; for example "a&b" shows as
							// "a".
							if (text.get(i).toString().contains("&")) {
								map.put("adapIllnessText", text.get(i).toString().split("&")[0]);
							} else {
								map.put("adapIllnessText", text.get(i));
							}
							
							adapIllnessList.add(map);
						}
						Log.i("adapIllnessList" + adapIllnessList.size());
						if (adapIllnessList.size() > 0) {
							adapt_illness.setVisibility(View.VISIBLE);
							gridView_view.setAdapter(new adapIllnessAdapter());
						} else {
							adapt_illness.setVisibility(View.GONE);
						}
					} else {
						adapt_illness.setVisibility(View.GONE);
					}
					if (data.has("choice_count")) {// 淘装商品
						// The bundled goods row is hidden when choice_count is 0 and shown
						// otherwise; without the key it keeps its layout visibility.
						if (data.getInt("choice_count") == 0) {
							productMatch.setVisibility(View.GONE);
						} else {
							productMatch.setVisibility(View.VISIBLE);
						}
					}
					// 方案
					if (data.has("group_data")) {
						if (data.getJSONArray("group_data").length() > 0) {
							treatScheme.setVisibility(View.VISIBLE);
							// 有治疗方案时显示治疗方案列表
							JSONArray group_data = data.getJSONArray("group_data");
							SchemeNameList = new ArrayList<Map<String, Object>>();
							SchemeInfoList = new ArrayList<Map<String, Object>>();
							// For each plan, the loop adds a label "方案1", "方案2" and so on, with
							// only the first marked checked, plus a detail map. The first plan's
							// texts and prices are shown at once.
							for (int i = 0; i < group_data.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", "方案" + (i + 1));
								if (i == 0) {
									map.put("checked", true);
								} else {
									map.put("checked", false);
								}
								SchemeNameList.add(map);
								Map<String, Object> SchemeInfoMap = new HashMap<String, Object>();
								JSONObject group_dataObject = group_data.getJSONObject(i);
								SchemeInfoMap.put("group_name", group_dataObject.getString("group_name"));
								SchemeInfoMap.put("group_remark", group_dataObject.getString("group_remark"));
								SchemeInfoMap.put("group_privilege_price", group_dataObject.getString("group_privilege_price"));
								SchemeInfoMap.put("all_savePrice", group_dataObject.getString("all_savePrice"));
								SchemeInfoMap.put("salePrice_money", group_dataObject.getString("salePrice_money"));
								if (i == 0) {
									fangan_detail.setText(group_dataObject.getString("group_name"));
									yaoshi_comment.setText(group_dataObject.getString("group_remark"));
									fangAn_price.setText("¥" + group_dataObject.getString("group_privilege_price"));
									fangAn_cost.setText("立省¥" + group_dataObject.getString("all_savePrice") + "元,原价¥"
											+ group_dataObject.getString("salePrice_money") + "元");
								}
								// Each plan's goods get display-ready values: the amount gets an
								// "x" prefix and the sale price a "¥" prefix, while postID stays
								// an int for opening that product.
								List<Map<String, Object>> TempList = new ArrayList<Map<String, Object>>();
								JSONArray goods_group = group_dataObject.getJSONArray("goods_group");
								for (int j = 0; j < goods_group.length(); j++) {
									Map<String, Object> TempMap = new HashMap<String, Object>();
									JSONObject goods_groupObject = goods_group.getJSONObject(j);
									TempMap.put("postID", goods_groupObject.getInt("postID"));
									TempMap.put("img_link", goods_groupObject.getString("img_link"));
									TempMap.put("wap_link", goods_groupObject.getString("wap_link"));
									TempMap.put("goods_amount", "x" + goods_groupObject.getInt("goods_amount"));
									TempMap.put("goodsName", goods_groupObject.getString("goodsName"));
									TempMap.put("salePrice", "¥" + goods_groupObject.getString("salePrice"));
									TempMap.put("marketPrice", goods_groupObject.getString("marketPrice"));
									TempMap.put("enableSaleAmount", goods_groupObject.getInt("enableSaleAmount"));
									TempList.add(TempMap);
								}
								SchemeInfoMap.put("goods_group", TempList);
								SchemeInfoList.add(SchemeInfoMap);
							}
							// Starts with the first plan's goods. The grid is resized to that
							// count before its adapter is set.
							schemeGoodsInfoList = (List<Map<String, Object>>) SchemeInfoList.get(0).get("goods_group");
							CalculateGridViewWhit(schemeGoodsInfoList.size());
							schemeGoodsAdapter = new SchemeGoodsAdapter();
							scheme_goods_grid.setAdapter(schemeGoodsAdapter);
							scheme_adapter = new SchemeNameAdapter();
							scheme_grid.setAdapter(scheme_adapter);
						} else {
							treatScheme.setVisibility(View.GONE);
						}
					} else {
						treatScheme.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Any failed request replaces the loading area with the no-data layout.
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// 商品详情页
			Log.i("商品详情页" + "获取失败" + "=====" + errorResponse);
			loadNoDataLayout();
		}
	}
	
	// Switches the selected treatment plan. The tapped label is highlighted and the texts, prices
	// and goods grid change to that plan's data; position indexes both lists.
	private class ONItemClickListener implements OnItemClickListener {
		
		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for (int i = 0; i < SchemeNameList.size(); i++) {
				if (position == i) {
					SchemeNameList.get(i).put("checked", true);
				} else {
					SchemeNameList.get(i).put("checked", false);
				}
			}
			scheme_adapter.notifyDataSetChanged();
			fangan_detail.setText(SchemeInfoList.get(position).get("group_name").toString());
			yaoshi_comment.setText(SchemeInfoList.get(position).get("group_remark").toString());
			fangAn_price.setText("¥" + SchemeInfoList.get(position).get("group_privilege_price"));
			fangAn_cost.setText(
					"立省¥" + SchemeInfoList.get(position).get("all_savePrice") + "元,原价¥" + SchemeInfoList.get(position).get("salePrice_money") + "元");
			schemeGoodsInfoList = (List<Map<String, Object>>) SchemeInfoList.get(position).get("goods_group");
			// The grid is resized for the new goods count before the adapter is notified, so every
			// column fits in one horizontal row.
			CalculateGridViewWhit(schemeGoodsInfoList.size());
			schemeGoodsAdapter.notifyDataSetChanged();
		}
	}
	
	// 标题切换checkBox
	private class MyCheckedChangeListener implements OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
			AnimotionUpOrDown animotion = null;
			if (isChecked) {
				// The box is made neither focusable nor clickable before each animation starts.
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateCollapsing(option_layout);// 关闭状态
				close_title_View.setVisibility(View.GONE);
			} else {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateExpanding(option_layout);// 展开状态
				close_title_View.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Keeps the dot indicator in step with the shown image, and keeps the ScrollView from taking
	// over a drag that is in progress.
	class MyPageChangeListener implements OnPageChangeListener {
		
		@Override
		public void onPageSelected(int position) {
			// Called both for swipes and for the timer's page changes, so the indicator follows
			// both.
			myView.setSeletion(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			productImg.getParent().requestDisallowInterceptTouchEvent(true);
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * 布局大小
	 */
	private void CalculateGridViewWhit(int size) {
		
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		int XWidth = dm.widthPixels;
		int itemWidth = XWidth / 5 * 2;
		// For example, a width of 1080 gives 1080/5*2 = 432 per item, and with 3 items at density
		// 3.0 the grid is 432*3 + 36 = 1332 pixels wide.
		int gridViewWidth = (int) (itemWidth * size + 12 * dm.density);
		LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LayoutParams.MATCH_PARENT);
		scheme_goods_grid.setLayoutParams(params); // 设置GridView宽度
		scheme_goods_grid.setColumnWidth(itemWidth); // 设置列表项宽
		scheme_goods_grid.setHorizontalSpacing(1); // 设置列表项水平间距
		scheme_goods_grid.setStretchMode(GridView.NO_STRETCH);
		// One column per item, with stretching off, keeps the items at itemWidth and stops them
		// wrapping onto a second row.
		scheme_goods_grid.setNumColumns(size); // 设置列数量=列表集合数
	}
	
	/**
	 * 方案商品适配器
	 */
	private class SchemeGoodsAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return schemeGoodsInfoList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return schemeGoodsInfoList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertview, ViewGroup arg2) {
			View view = LayoutInflater.from(Product_detailsActivity.this).inflate(R.layout.scheme_goodsinfo_layout, null);
			RelativeLayout whole_layout = (RelativeLayout) view.findViewById(R.id.whole_layout);
			NetworkImageView network_img = (NetworkImageView) view.findViewById(R.id.network_img);
			ImageView jiahao_img = (ImageView) view.findViewById(R.id.jiahao_img);
			TextView yao_name = (TextView) view.findViewById(R.id.yao_name);
			TextView yao_price = (TextView) view.findViewById(R.id.yao_price);
			TextView goods_number = (TextView) view.findViewById(R.id.goods_number);
			// Sets the count badge's background alpha to 120 out of 255, so it is partly
			// see-through.
			goods_number.getBackground().setAlpha(120);// 设置半透明
			network_img.setImageUrl(schemeGoodsInfoList.get(position).get("img_link").toString(), imageLoader);
			// The plus image is hidden on the first cell, so plus signs appear only between goods.
			if (position == 0) {
				jiahao_img.setVisibility(View.GONE);
			}
			yao_name.setText(schemeGoodsInfoList.get(position).get("goodsName").toString());
			yao_price.setText(schemeGoodsInfoList.get(position).get("salePrice") + "");
			goods_number.setText(schemeGoodsInfoList.get(position).get("goods_amount") + "");
			whole_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens another instance of this same activity for the tapped product, passing
					// its postID as the productId extra.
					Intent intent = new Intent(Product_detailsActivity.this, Product_detailsActivity.class);
					intent.putExtra("productId", Integer.valueOf(schemeGoodsInfoList.get(position).get("postID").toString()));
					startActivity(intent);
					Log.i("详情调到详情 产生的 ： productId ：" + schemeGoodsInfoList.get(position).get("postID"));
				}
			});
			return view;
		}
	}
	
	// Draws the plan labels. The checked label gets a red background with white text, and the
	// others get a white background with black text.
	private class SchemeNameAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return SchemeNameList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return SchemeNameList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			View view = LayoutInflater.from(Product_detailsActivity.this).inflate(R.layout.scheme_name_layout, null);
			// The scheme_name_textview field is reassigned on every call, so afterwards it refers
			// to the most recently drawn label.
			scheme_name_textview = (TextView) view.findViewById(R.id.scheme_name_textview);
			scheme_name_textview.setText(SchemeNameList.get(position).get("name").toString());
			if ((Boolean) SchemeNameList.get(position).get("checked")) {
				scheme_name_textview.setBackgroundColor((Color.rgb(167, 8, 28)));
				scheme_name_textview.setTextColor(getResources().getColor(R.color.white));
			} else {
				scheme_name_textview.setBackgroundColor(getResources().getColor(R.color.white));
				scheme_name_textview.setTextColor(getResources().getColor(R.color.black));
			}
			return view;
		}
	}
	
	// 轮播图适配器
	public class ViewPagerAdapter extends PagerAdapter {
		
		private List<View> views;
		private Context mContext;
		private String[] imageUrl;
		
		public ViewPagerAdapter(Context context, List<View> views, String[] imageUrl) {
			this.views = views;
			this.imageUrl = imageUrl;
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public Object instantiateItem(View container, final int position) {
			View view = views.get(position);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tap copies every URL into a list and opens ShowBigImageActivity with
					// that list and the tapped position.
					if (imageUrl.length > 0) {
						List<String> imageUrlList = new ArrayList<String>();
						for (int i = 0; i < imageUrl.length; i++) {
							imageUrlList.add(imageUrl[i]);
						}
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putStringArrayListExtra("imageUrl", (ArrayList<String>) imageUrlList);
						intent.setClass(mContext, ShowBigImageActivity.class);
						startActivity(intent);
					}
				}
			});
			ViewPager viewPager = ((ViewPager) container);
			viewPager.addView(views.get(position), 0);
			return views.get(position);
		}
		
		// 判断视图是否与对象关联
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		// 从容器中移除视图
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}
	
	// Handles the add-to-cart reply. A progress dialog covers the request from onStart until
	// onFinish, and onSuccess does not call the superclass.
	class AddcartHttpResponseHandler extends JsonHttpResponseHandler {
		
		private MyProgressDialog myProgressDialog;
		
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(Product_detailsActivity.this);
			myProgressDialog.show();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.i("加入购物车成功：" + response);
			try {
				int code = ParseJsonDataUtils.parseInt(response, "code");
				if (code == 200) {
					// The stay-or-go dialog appears only when the success reply has a data object.
					// Stay closes it, and go closes it and opens the cart.
					if (response.has("data")) {
						ParseJsonDataUtils.parseString(response.getJSONObject("data"), "message");
						getLayoutInflater();
						View view = LayoutInflater.from(Product_detailsActivity.this).inflate(R.layout.alert_dialog, null);
						final AlertDialog alertDialog = new AlertDialog.Builder(Product_detailsActivity.this).create();
						alertDialog.show();
						// The custom layout is set after show(), so it replaces the default alert
						// content in the window that now exists.
						alertDialog.setContentView(view);
						TextView stay = (TextView) alertDialog.findViewById(R.id.stay);
						TextView go = (TextView) alertDialog.findViewById(R.id.go);
						stay.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								alertDialog.dismiss();
							}
						});
						go.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								alertDialog.dismiss();
								startActivity(new Intent(Product_detailsActivity.this, NewCart.class));
							}
						});
					}
					// The stored cart count grows by the amount sent; for example, a stored 2 plus
					// an amount of 3 gives 5.
					storeHelper.setInteger("qty", storeHelper.getInteger("qty") + amount);
					Vibrator v = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
					// A 200 ms vibration confirms the add, which needs the VIBRATE permission.
					v.vibrate(200);
				} else {
					String msg = ParseJsonDataUtils.parseString(response, "message");
					if (!TextUtils.isEmpty(msg)) {
						ToastUtlis.makeTextShort(Product_detailsActivity.this, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			ToastUtlis.makeTextShort(Product_detailsActivity.this, R.string.add_cart_fail);
			Log.i("加入购物车失败：" + errorResponse);
		}
	}
	
	// Lists the product's specs. The GroupSpec objects are shared with the spec click listener,
	// which changes their isDefault flags and then calls notifyDataSetChanged.
	public class GroupSpecAdapter extends BaseAdapter {
		
		private List<GroupSpec> groupSpecList;
		private Context context;
		
		public GroupSpecAdapter(Context context, List<GroupSpec> groupSpecList) {
			this.context = context;
			this.groupSpecList = groupSpecList;
		}
		
		@Override
		public int getCount() {
			return groupSpecList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return groupSpecList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The item id is the spec object's hash code, not its position.
			return groupSpecList.get(position).hashCode();
		}
		
		/**
		 * Returns the adapter's own list, so changing its items changes what the adapter draws.
		 */
		public List<GroupSpec> getData() {
			return groupSpecList;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Scrolls the list back to its first row on every row draw.
			productSpecLv.setSelection(0);// 让listview 回到最顶部
			ViewHolder viewHolder = null;
			// Rows are reused through a ViewHolder, so every branch below must set both the
			// background and the text colour to clear any state left from the recycled row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.product_spce_item, null);
				viewHolder = new ViewHolder();
				viewHolder.productSpceTv = (TextView) convertView.findViewById(R.id.product_spce);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GroupSpec entity = groupSpecList.get(position);
			viewHolder.productSpceTv.setText(entity.getGroupName());
			if (entity.getIsDefault() == 1) {
				viewHolder.productSpceTv.setBackgroundColor((Color.rgb(167, 8, 28)));
				viewHolder.productSpceTv.setTextColor(Color.WHITE);
				
			} else {
				viewHolder.productSpceTv.setBackground(getResources().getDrawable(R.drawable.size));
				viewHolder.productSpceTv.setTextColor(Color.BLACK);
			}
			return convertView;
		}
		
		class ViewHolder {
			private TextView productSpceTv;
		}
	}
	
	// Draws each question and its answer with the asker's and the answerer's pictures, inflating a
	// new row on every call.
	private class QuestionsAnswersAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return content_List.size();
		}
		
		@Override
		public Object getItem(int position) {
			return content_List.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			View view = LayoutInflater.from(Product_detailsActivity.this).inflate(R.layout.details_page_listitem, null);
			TextView clent_content = (TextView) view.findViewById(R.id.clent_content);
			TextView doctor_content = (TextView) view.findViewById(R.id.doctor_content);
			NetworkImageView clent_img = (NetworkImageView) view.findViewById(R.id.clent_img);
			NetworkImageView doctor_img = (NetworkImageView) view.findViewById(R.id.doctor_img);
			clent_content.setText(content_List.get(position).get("consultInfo").toString());
			doctor_content.setText(content_List.get(position).get("answerInfo").toString());
			clent_img.setImageUrl(content_List.get(position).get("custPic").toString(), imageLoader);
			doctor_img.setImageUrl(content_List.get(position).get("userPic").toString(), imageLoader);
			return view;
		}
	}
	
	// Draws one user comment per row: author, avatar, indication, dosage, text, time and a star
	// rating.
	private class CommentContentAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return commentsContent_List.size();
		}
		
		@Override
		public Object getItem(int position) {
			return commentsContent_List.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			View view = LayoutInflater.from(Product_detailsActivity.this).inflate(R.layout.comment_content_item, null);
			LinearLayout usage_layout = (LinearLayout) view.findViewById(R.id.usage_layout);// 用法
			LinearLayout shiyingjibing_ll = (LinearLayout) view.findViewById(R.id.shiyingjibing_ll);
			LinearLayout user_time_layout = (LinearLayout) view.findViewById(R.id.user_time_layout);
			TextView treat_content = (TextView) view.findViewById(R.id.treat_content);
			NetworkImageView clent_img = (NetworkImageView) view.findViewById(R.id.clent_img);
			TextView clent_img_name = (TextView) view.findViewById(R.id.clent_img_name);
			ImageView img1 = (ImageView) view.findViewById(R.id.img1);
			ImageView img2 = (ImageView) view.findViewById(R.id.img2);
			ImageView img3 = (ImageView) view.findViewById(R.id.img3);
			ImageView img4 = (ImageView) view.findViewById(R.id.img4);
			ImageView img5 = (ImageView) view.findViewById(R.id.img5);
			TextView usage = (TextView) view.findViewById(R.id.usage); // 每日
			TextView user_time = (TextView) view.findViewById(R.id.user_time); // 用药时长
			TextView commtent_info = (TextView) view.findViewById(R.id.commtent_info);
			TextView commtent_time = (TextView) view.findViewById(R.id.commtent_time);
			String treatDiseaseText = commentsContent_List.get(position).get("treatDisease").toString();
			// A treatDisease of "-" hides the indication row; any other text, including an empty
			// one, is shown.
			if (treatDiseaseText.equals("-")) {
				shiyingjibing_ll.setVisibility(View.GONE);
			} else {
				treat_content.setText(treatDiseaseText);
			}
			clent_img.setImageUrl(commentsContent_List.get(position).get("custHeader_pic").toString(), imageLoader);
			clent_img_name.setText(commentsContent_List.get(position).get("creator_data").toString());
			// The usage and duration rows are hidden only when usageType is the text "null".
			if (commentsContent_List.get(position).get("usageType").toString().equals("null")) {
				usage_layout.setVisibility(View.GONE);
				user_time_layout.setVisibility(View.GONE);
			} else {
				usage_layout.setVisibility(View.VISIBLE);
				user_time_layout.setVisibility(View.VISIBLE);
				usage.setText(commentsContent_List.get(position).get("usage").toString()); // 每日
				user_time.setText(commentsContent_List.get(position).get("usageType").toString()); // 用药时长
			}
			commtent_info.setText(commentsContent_List.get(position).get("commentInfo").toString());
			commtent_time.setText(commentsContent_List.get(position).get("createTime").toString());// 评论时间
			// commentLevel 5, 4, 3 or 2 fills that many stars starting from the first. Any other
			// value fills only the first star; for example, 0 or 7 shows one star.
			int commentLevel = Integer.parseInt(commentsContent_List.get(position).get("commentLevel").toString());// 获取评论分数，显示
			if (commentLevel == 5) {
				img1.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img2.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img3.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img4.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img5.setImageResource(R.drawable.ratintbar_seletor_drawable);
			} else if (commentLevel == 4) {
				img1.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img2.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img3.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img4.setImageResource(R.drawable.ratintbar_seletor_drawable);
			} else if (commentLevel == 3) {
				img1.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img2.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img3.setImageResource(R.drawable.ratintbar_seletor_drawable);
			} else if (commentLevel == 2) {
				img1.setImageResource(R.drawable.ratintbar_seletor_drawable);
				img2.setImageResource(R.drawable.ratintbar_seletor_drawable);
			} else {
				img1.setImageResource(R.drawable.ratintbar_seletor_drawable);
			}
			return view;
		}
	}
	
	// 轮播图自动翻页
	private Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 273:
					// On the last page it wraps back to 0; otherwise it moves forward one page.
					// With 4 images, page 3 goes to 0 and page 1 goes to 2.
					if (productImg.getCurrentItem() == productImg.getAdapter().getCount() - 1) {
						productImg.setCurrentItem(0, false);
					} else {
						productImg.setCurrentItem(productImg.getCurrentItem() + 1, false);
					}
					// Each handled message posts the next one 5000 ms later for as long as
					// isScroller is true.
					if (isScroller)
						autoScrollHandler.sendEmptyMessageDelayed(273, 5000);
					break;
			}
		}
	};
	// true means the next tap on the unfold row expands the remark; false means the next tap
	// collapses it to 2 lines.
	private boolean isUnfold = true;
	
	/**
	 * 适应症列表适配器
	 */
	private class adapIllnessAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return adapIllnessList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return adapIllnessList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertview, ViewGroup arg2) {
			
			View view = LayoutInflater.from(Product_detailsActivity.this).inflate(R.layout.adapt_llness_layout, null);
			LinearLayout all_adaptIllnessList_layout = (LinearLayout) view.findViewById(R.id.all_adaptIllnessList_layout);
			TextView adaptIllnessList_content = (TextView) view.findViewById(R.id.adaptIllnessList_content);
			ImageView image_img = (ImageView) view.findViewById(R.id.image_img);
			adaptIllnessList_content.setText(adapIllnessList.get(position).get("adapIllnessText").toString());
			// Each row's URL is an empty string when it was not kept, and such a row gets the
			// plain background with no arrow.
			if (adapIllnessList.get(position).get("adapIllnessURL").toString() == "") {
				all_adaptIllnessList_layout.setBackgroundResource(R.drawable.adapt_illness1);
				image_img.setVisibility(View.GONE);
			} else {
				image_img.setVisibility(View.VISIBLE);
				all_adaptIllnessList_layout.setBackgroundResource(R.drawable.adapt_illness);
			}
			all_adaptIllnessList_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a row with a kept URL starts WebViewResActivity; a tap on any other row
					// does nothing.
					if (adapIllnessList.get(position).get("adapIllnessURL").toString() != "") {
						Intent intent = new Intent(Product_detailsActivity.this, WebViewResActivity.class);
						intent.putExtra("URL", adapIllnessList.get(position).get("adapIllnessURL").toString());
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}
	
	// Indication rows built from the reply, at most 15, each with the display text and the URL or
	// an empty string.
	private List<Map<String, Object>> adapIllnessList;
	
	/**
	 * 电话回拨回拨信息后调用
	 */
	private class CallBackHttpResponseHandler extends JsonHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				ParseJsonDataUtils.parseString(response, "message");
				int code = ParseJsonDataUtils.parseInt(response, "code");
				if (code == 200) {
					new AlertDialog.Builder(Product_detailsActivity.this).setTitle("提示")
							.setMessage("您好，您的回拨要求已经被记录请耐心等待药师来电。工作时间段(8:30-21:00),a值班药师会在30分钟内与您确认联系非工作时间段，药师将在工作时间立即与您联系。")
							.setPositiveButton("朕！知道了！", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Confirming the notice finishes this activity, so the user
									// goes back to the previous screen.
									Product_detailsActivity.this.finish();
								}
							}).create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
