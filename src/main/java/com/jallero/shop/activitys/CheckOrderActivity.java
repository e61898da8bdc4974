/*
 * Runs a checkout screen that loads a cart or buy-now order from the server, fills the product,
 * suit, receiver, delivery, payment, coupon and total views, and submits the order. Each user
 * change (address, delivery option, payment, coupon or red packet) builds a ServiceRequest with
 * its own scope, sends it through a new HttpUtils, and hands the JSON reply to a matching inner
 * handler class. Every request sends act "shop_cart" when the launching intent has no "buynow"
 * extra and "now_buy" otherwise, so the launch intent fixes the mode for the activity's whole
 * life. Chosen payment, delivery region, address and coupon live in activity fields that the
 * popups, the broadcast receiver and the handlers all read and write. Handlers that show the
 * progress dialog also lock the submit button until their request finishes.
 */
package com.jallero.shop.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.FloatUtils;
import com.jallero.shop.activitys.util.MyListView;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.PayWay;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one switch in onClick serves the bottom navigation, the address
 * rows, the payment and coupon rows and the submit button registered in initView.
 */
public class CheckOrderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mCallPhoneLL;
    private CheckBox mNaviMenu;
    private TextView mMainTitle, mSubTitle;
    /**
     * 返回购物车
     */
    private TextView return_shopcart;
    /**
     * 商品列表
     */
    private MyListView check_order_listView;
    /**
     * 未添加收货地址
     */
    private TextView address_null;
    /**
     * 收货地址
     */
    private LinearLayout check_order_address;
    /**
     * Receiver name, phone and address text; onClick refuses to submit while any of the three is
     * empty, and they are only filled from a full load or an address-change reply.
     */
    private TextView consignee, consignee_phone, shipping_address, zhifufangshiTV;
    private LinearLayout sanzhongLayout;

    /**
     * 配送方式
     */
    private TextView send_null;
    private MyListView check_send_list;
    /**
     * 预计收货时间
     */
    private TextView send_time;
    private ImageView calendar;
    /**
     * 支付方式
     */
    private LinearLayout payment_layout;
    /**
     * The text of payment_type also acts as the "payment chosen" test: submit is refused while it
     * is empty.
     */
    private TextView payment_type, payment_desc;
    /**
     * 中间标题栏下拉。
     */
    private LinearLayout option_layout;
    /**
     * Looked up by the same id as mNaviMenu, so both fields point to one view, which initView
     * hides.
     */
    private CheckBox title_option_box;
    private TextView shippingMethod_tv;
    /**
     * Tapping this view checks title_option_box, which collapses option_layout and hides the view
     * again.
     */
    private View close_title_View;
    /**
     * 积分抵用
     */
    private TextView usable_integral, usable_balance;
    /**
     * Each check box becomes clickable only when the amount shown next to it parses to more than
     * zero.
     */
    private CheckBox integral_check, balance_check;
    /**
     * 优惠券
     */
    private LinearLayout show_coupon_layout, coupon_layout, hongbao_layout;
    private TextView coupon_content, hongbao_content;
    /**
     * 发票
     */
    private LinearLayout show_invoice_layout, invoice_layout;
    private CheckBox invoice_check;
    /**
     * 发票类型、发票抬头、发票内容
     */
    private TextView invoice_type, invoice_head, invoice_content;
    /**
     * 订单备注
     */
    private LinearLayout show_remark_layout;
    private EditText edit_order_note;
    /**
     * 商品数量、商品金额、物流费用、促销优惠、优惠券抵扣、总计费用
     */
    private TextView product_amount, product_total, product_freight, product_promotion, coupon_discount, hongbao_discount, order_pay;
    /**
     * Locked in every progress-dialog handler's onStart and unlocked in its onFinish, and set
     * clickable again when validation in onClick fails.
     */
    private Button submit_order;

    /**
     * Rebuilt by every full load from data.products; SubmitOrderHandler names the order after
     * entry 0 when the list is not empty.
     */
    private List<Map<String, Object>> productList;
    private ProductAdapter productAdapter;
    /**
     * Rebuilt by every full load; every map carries a Boolean "check" key, which SendAdapter casts
     * without a null test.
     */
    private List<Map<String, Object>> sendList;
    private SendAdapter sendAdapter;
    /**
     * Options shown in the payment popup; both the full load and ChangeSendmentHandler replace it.
     * Each map holds payTypeID as an Integer, which showPayment casts.
     */
    private List<Map<String, Object>> payList;

    /**
     * Replaced by GetCouponHandler before each coupon or red packet popup is opened.
     */
    private List<Map<String, Object>> couponList;

    /**
     * Refreshed in onResume; the user center button uses it to choose between the user center and
     * the login screen.
     */
    private User user;

    private HttpUtils httpUtils;
    private StoreHelper storeHelper;

    private ImageLoader imageLoader;
    private RequestQueue mQueue;

    private int screenWidth, screenHeight;
    private MyProgressDialog myProgressDialog;

    private CheckOrderBroadcast checkOrderBroadcast;

    /**
     * Set from the selected entry of a full load or from a tap in the payment popup, then sent by
     * changePayment as a string.
     */
    private int payTypeID;
    /**
     * Written by the full load, ChangeAddressHandler and CheckOrderBroadcast; changeAddress sends
     * it as a string, e.g. 57 becomes "57".
     */
    private int deliverID;
    /**
     * Holds the sendRegionId value of the selected delivery entry, not its sendTypeID;
     * changeSendment sends it under the sendRegionId key.
     */
    private int sendTypeID;
    /**
     * Parsed from the tapped coupon's "selected" value; 0 makes the popup's dismiss apply
     * couponCode and any other value cancels it.
     */
    private int couponSelected = 0;
    /**
     * Written only by ChangePaymentHandler, as the raw strings from its reply.
     */
    private String bill_totalMoney, bill_payable;
    /**
     * Code and name of the last tapped coupon or red packet; useCoupon and cancelCoupon send the
     * code, and UseCouponHandler shows the name.
     */
    private String couponCode;
    public String pay_type;
    private String couponName;
    /**
     * Item count shown in product_amount, summed during each full load from single products and
     * from suit goods times suit quantity.
     */
    private int productAmount;
    /**
     * Parsed from bill_totalMoney and bill_payable on a full load; an empty string leaves the
     * previous value in place.
     */
    private float totalMoney;
    private float totalPay;
    private MyListView taozhuanwai_ListView;
    public Waiadapter wai_Adapter;
    public Neiadapter nei_Adapter;
    /**
     * One map per suit, each holding its own "shangpingList" of goods maps; Waiadapter and
     * Neiadapter render it as nested lists.
     */
    private List<Map<String, Object>> taozhuangZongList;
    public String paySelected;
    /**
     * Copied from data.billConfig on each full load that includes it; otherwise they keep earlier
     * values, starting at 0. For the three visibility flags the load shows the section only for
     * the value 1.
     */
    private int bill_config_id;
    private int is_show_remark;
    private int is_show_yzm;
    private int is_show_invoice;
    private int is_show_coupon;
    public String payTypeName;
    public String payTypeID2;
    public String payMemo;
    /**
     * True until the first successful full load; the suit and product adapters are only attached
     * while it is true, so later reloads rebuild the lists but leave those adapters in place.
     */
    private boolean firstFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_order);
        setBackBtnName();
        setContext(this);

        // The queue and the BitmapCache-backed ImageLoader feed the NetworkImageViews in
        // ProductAdapter and Neiadapter.
        mQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        storeHelper = new StoreHelper(getApplicationContext());

        //获取屏幕的宽和高
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // screenHeight sizes both popups to half the display by integer division, e.g. a height of
        // 1920 gives 960.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // initView must run before the first request so the reply handler finds its views; then an
        // absent or empty buynow extra selects the cart load and any other value the buy-now load.
        initView();
        //根据立即购买购物车购买传的数值，判断走立即购买还是购物车
        if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
            requestHttp();//购物车结算请求
        } else {
            buyNowRequest();
        }

        //注册广播
        IntentFilter intentFilter = new IntentFilter("CheckOrderActivity.CheckOrderBroadcast");
        // Registered for this action string in onCreate and unregistered in onDestroy, so the two
        // calls must stay paired.
        checkOrderBroadcast = new CheckOrderBroadcast();
        registerReceiver(checkOrderBroadcast, intentFilter);
    }

    /**
     * Repeats the login check each time the screen comes back to the front; the login screen is
     * started on top and this activity is not finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = SaveUserInfo.getInstance().getUser(this);
        if (user == null || user.getUserId() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("unLogin", 1);//1：没登陆
            startActivity(intent);//直接到登录页面
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(checkOrderBroadcast);
    }

    private void initView() {
        mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
        // Hides the phone row, the option check box and the subtitle, and shows the fixed main
        // title instead.
        mCallPhoneLL.setVisibility(View.GONE);
        mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
        mNaviMenu.setVisibility(View.GONE);
        mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
        mMainTitle.setVisibility(View.VISIBLE);
        mMainTitle.setText("结算页面");
        mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
        mSubTitle.setVisibility(View.INVISIBLE);
        shippingMethod_tv = (TextView) findViewById(R.id.shippingMethod_tv);
        option_layout = (LinearLayout) findViewById(R.id.option_layout);
        title_option_box = (CheckBox) findViewById(R.id.title_option_box);
        // Checking the box collapses option_layout and unchecking expands it; see
        // MyCheckedChangeListener.
        title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
        close_title_View = findViewById(R.id.close_title_AppBar);
        close_title_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!title_option_box.isChecked()) {
                    title_option_box.setChecked(true);
                }
                close_title_View.setVisibility(View.GONE);
            }
        });
        // Bottom navigation entries, all handled by onClick.
        findViewById(R.id.home_unsel).setOnClickListener(this);
        findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
        findViewById(R.id.zixun).setOnClickListener(this);
        findViewById(R.id.cart_unsel).setOnClickListener(this);
        findViewById(R.id.usercenter_unsel).setOnClickListener(this);
        zhifufangshiTV = (TextView) findViewById(R.id.zhifufangshiID);
        sanzhongLayout= (LinearLayout) findViewById(R.id.sanzhongzhifufangshiID);
        return_shopcart = (TextView) findViewById(R.id.return_shopcart);
        check_order_listView = (MyListView) findViewById(R.id.check_order_listView);
        address_null = (TextView) findViewById(R.id.address_null);
        check_order_address = (LinearLayout) findViewById(R.id.check_order_address);
        consignee = (TextView) findViewById(R.id.consignee);
        consignee_phone = (TextView) findViewById(R.id.consignee_phone);
        shipping_address = (TextView) findViewById(R.id.shipping_address);
        send_null = (TextView) findViewById(R.id.send_null);
        check_send_list = (MyListView) findViewById(R.id.check_send_list);
        send_time = (TextView) findViewById(R.id.send_time);
        calendar = (ImageView) findViewById(R.id.calendar);
        payment_layout = (LinearLayout) findViewById(R.id.payment_layout);
        payment_type = (TextView) findViewById(R.id.payment_type);
        payment_desc = (TextView) findViewById(R.id.payment_desc);
        usable_balance = (TextView) findViewById(R.id.usable_balance);
        balance_check = (CheckBox) findViewById(R.id.balance_check);
        usable_integral = (TextView) findViewById(R.id.usable_integral);
        integral_check = (CheckBox) findViewById(R.id.integral_check);
        show_coupon_layout = (LinearLayout) findViewById(R.id.show_coupon_layout);
        coupon_layout = (LinearLayout) findViewById(R.id.coupon_layout);
        coupon_content = (TextView) findViewById(R.id.coupon_content);
        hongbao_layout = (LinearLayout) findViewById(R.id.hongbao_layout);
        hongbao_content = (TextView) findViewById(R.id.hongbao_content);
        show_invoice_layout = (LinearLayout) findViewById(R.id.show_invoice_layout);
        invoice_check = (CheckBox) findViewById(R.id.invoice_check);
        invoice_layout = (LinearLayout) findViewById(R.id.invoice_layout);
        invoice_type = (TextView) findViewById(R.id.invoice_type);
        invoice_head = (TextView) findViewById(R.id.invoice_head);
        invoice_content = (TextView) findViewById(R.id.invoice_content);
        show_remark_layout = (LinearLayout) findViewById(R.id.show_remark_layout);
        edit_order_note = (EditText) findViewById(R.id.edit_order_note);
        product_amount = (TextView) findViewById(R.id.product_amount);
        product_total = (TextView) findViewById(R.id.product_total);
        product_freight = (TextView) findViewById(R.id.product_freight);
        product_promotion = (TextView) findViewById(R.id.product_promotion);
        coupon_discount = (TextView) findViewById(R.id.coupon_discount);
        hongbao_discount = (TextView) findViewById(R.id.hongbao_discount);
        order_pay = (TextView) findViewById(R.id.order_pay);
        submit_order = (Button) findViewById(R.id.submit_order);
        taozhuanwai_ListView = (MyListView) findViewById(R.id.jiesuantaozhuang_listView);
        // 是否开启发票
        invoice_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows the invoice fields only while the box is checked; every full load unchecks
                // and locks the box, which hides them again.
                if (isChecked) {
                    invoice_layout.setVisibility(View.VISIBLE);
                } else {
                    invoice_layout.setVisibility(View.GONE);
                }
            }
        });
        // Every view here routes to onClick, which switches on the view id.
        return_shopcart.setOnClickListener(this);
        address_null.setOnClickListener(this);
        check_order_address.setOnClickListener(this);
        calendar.setOnClickListener(this);
        payment_layout.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
        hongbao_layout.setOnClickListener(this);
        submit_order.setOnClickListener(this);
    }

    /**
     * 购物车结算请求
     */
    public void requestHttp() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("act", "shop_cart");
            // With a productIdList extra, type "part" is sent together with that list; without it
            // type "all" is sent. The reply goes to MyResponseHandler.
            if (getIntent().getStringExtra("productIdList") != null) {
                params.put("type", "part");
                params.put("productIdList", getIntent().getStringExtra("productIdList"));
            } else {
                params.put("type", "all");
            }
            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.checkout.load");
            request.setParam(params);
            Log.i("结算中心请求参数：" + request.getParam());

            // A new HttpUtils is made per request and kept in the shared field; the Log lines in
            // the other request methods read it right after the call.
            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);//请求参数放在请求体中
            httpUtils.get(new MyResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 立即购买请求参数
     */
    public void buyNowRequest() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            ServiceRequest request = new ServiceRequest(this);
            // Missing productId or amount extras default to 0.
            params.put("productId", getIntent().getIntExtra("productId", 0));
            params.put("amount", getIntent().getIntExtra("amount", 0));
            //套装立即购买
            if (getIntent().getStringExtra("act").equals("now_buy")) {
                request.setScope("bill.checkout.nowBuyByGroup");
                params.put("act", getIntent().getStringExtra("act"));
                params.put("goodsType", 2);
            } else {
                request.setScope("bill.checkout.nowBuy");
                params.put("goodsType", 1);
            }
            request.setParam(params);
            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            httpUtils.get(new MyResponseHandler());
            Log.i("=立即购买=结算中心请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent serves the cases that need it; the two consultation cases build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Returns to the cart and finishes, so this checkout is not left in the back stack.
            case R.id.back://左上角返回功能按钮
                intent.setClass(this, NewCart.class);
                startActivity(intent);
                this.finish();
                break;
            // Opens the consultation web page in WebViewResActivity through its URL extra.
            case R.id.zixun_head:
                Intent intent1 = new Intent();
                intent1.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                intent1.setClass(this, WebViewResActivity.class);
                startActivity(intent1);
                break;
            case R.id.home_unsel:
                intent.setClass(this, HomepageActivity.class);
                startActivity(intent);
                break;
            case R.id.quickbuy_unsel:
                intent.setClass(this, YKWebViewActivity.class);
                intent.putExtra("URL", "http://m.pharmacy.example/wap/category.html");
                intent.putExtra("title", "找药");
                startActivity(intent);
                break;
            case R.id.zixun:
                Intent intent2 = new Intent();
                intent2.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                intent2.setClass(this, WebViewResActivity.class);
                startActivity(intent2);
                break;
            case R.id.cart_unsel:
                intent.setClass(this, NewCart.class);
                startActivity(intent);
                break;
            case R.id.usercenter_unsel:
                // A user object with a non-zero id counts as logged in; otherwise the login screen
                // opens.
                if (user != null&&user.getUserId()!=0) {
                    intent.setClass(this, UserCenter.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.check_order_address://已有地址：重新加载结算数据，再跳转地址管理
                if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                    requestHttp();
                } else {
                    buyNowRequest();
                }
                // fall through
            case R.id.address_null://未添加地址：跳转地址管理
                // Both address cases end here and open the address manager with a "check" extra;
                // the receiver registered in onCreate handles flag 273 broadcasts that carry a
                // deliverId.
                intent.setClass(this, MyAddressAdminActivity.class);
                intent.putExtra("check", "check");
                startActivity(intent);
                break;
            case R.id.return_shopcart://点击商品返回跳转购物车
                intent.setClass(this, NewCart.class);
                startActivity(intent);
                break;
            case R.id.calendar:
                // Only shows a toast; no delivery time is chosen or sent.
                Toast.makeText(this, "选择配送时间", Toast.LENGTH_SHORT).show();
                break;
            case R.id.payment_layout://支付方式
                showPayment();//显示PopupWindow支付方式选择框
                break;
            case R.id.coupon_layout://优惠券
                getCouponList(1);
                break;
            case R.id.hongbao_layout://红包
                getCouponList(2);
                break;
            case R.id.submit_order:
                // The analytics event is sent before validation, so taps that are then refused are
                // counted too.
                MobclickAgent.onEvent(this, "PostOrder");
                //点击提交订单，如果四个条件中有一个不满足，就只更改click状态，不能跳转下一个页面
                if (TextUtils.isEmpty(consignee.getText()) || TextUtils
                        .isEmpty(consignee_phone.getText()) || TextUtils
                        .isEmpty(shipping_address.getText())) {//判断结算中心收货人信息是否为空
                    // Empty receiver text means no address was returned by the last load or
                    // address change.
                    Toast.makeText(getApplicationContext(), "请填写收货人信息", Toast.LENGTH_SHORT)
                            .show();
                    submit_order.setClickable(true);
                    return;
                }  else if (TextUtils.isEmpty(payment_type.getText())) {
                    Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT)
                            .show();
                    submit_order.setClickable(true);
                    return;
                }
                // The submit request carries only act, remark and pwd; address, delivery, payment
                // and coupon were sent by the earlier change requests, not here.
                submitOrder();
                break;
        }
    }

    /**
     * 改变deliverId（选择收货地址）
     * act 设“shop_cart”，deliverId加入请求参数，参数值为选择的收货地址Id
     */
    public void changeAddress() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                params.put("act", "shop_cart");
            } else {
                params.put("act", "now_buy");
            }
            // Reply is handled by ChangeAddressHandler, which refreshes the receiver views.
            params.put("deliverId", "" + deliverID);

            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.checkout.loadByAddress");
            request.setParam(params);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            httpUtils.get(new ChangeAddressHandler());
            Log.i("修改地址请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变sendType（选择其它配送方式）
     * <p/>
     * act=shop_cart, sendRegionId=配送方式Id
     */
    public void changeSendment() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                params.put("act", "shop_cart");
            } else {
                params.put("act", "now_buy");
            }
            // Sent as an int under sendRegionId; the reply goes to ChangeSendmentHandler, which
            // rebuilds payments and totals.
            params.put("sendRegionId", sendTypeID);

            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.checkout.loadFromSendType");
            request.setParam(params);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            httpUtils.get(new ChangeSendmentHandler());
            Log.i("配送方式请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变支付方式时，加入payTypeid属性，选择后刷新
     * act=shop_cart, payTypeid=支付方式Id
     */
    public void changePayment() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                params.put("act", "shop_cart");
            } else {
                params.put("act", "now_buy");
            }
            // Reply goes to ChangePaymentHandler, which only stores bill_totalMoney and
            // bill_payable.
            params.put("payTypeId", "" + payTypeID);

            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.checkout.loadByPay");
            request.setParam(params);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            httpUtils.get(new ChangePaymentHandler());
            Log.i("支付方式请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示支付方式选择框，关闭时刷新支付方式
     */
    public void showPayment() {
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_check_payment, null);
        ListView listview = (ListView) view.findViewById(R.id.payment_listView);
        // Rows come from payList as built by the last full load or delivery change, each showing
        // its payTypeName in payment_item.
        listview.setAdapter(new SimpleAdapter(this, payList, R.layout.payment_list_item, new String[]{"payTypeName"}, new int[]{R.id.payment_item}));//每一行显示支付方式名称

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击列表中某一项时
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);//强制转换
                if (item != null) {
                    // Both handlers that build payList store payTypeID as an Integer, so this cast
                    // holds for their maps.
                    payTypeID = (Integer) item.get("payTypeID");//记录所选支付方式Id
                    payment_type.setText(item.get("payTypeName").toString());//将item的名字放在支付文本框内
                }
                // Dismissing fires the dismiss listener below, so a tap always leads to
                // changePayment.
                popupWindow.dismiss();// 使popupWindow消失
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(screenHeight / 2);
        // A focusable popup with a background drawable takes key input and closes on back or an
        // outside touch, and each of those closings also runs onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation((View) findViewById(R.id.check_order), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Runs however the popup closes, so changePayment is sent even when no row was tapped and
        // payTypeID is unchanged.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                /**
                 * 关闭窗口的时候修改支付方式
                 */
                changePayment();
            }
        });
    }

    /**
     * 显示优惠券和红包
     * <p/>
     * act=shop_cart, type=1或2(1为优惠券，2为红包)
     */
    public void getCouponList(int type) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                params.put("act", "shop_cart");
            } else {
                params.put("act", "now_buy");
            }
            // Asks for page 1 with rp 10 in state 1; useType carries the caller's type, which
            // onClick passes as 1 for coupons and 2 for red packets.
            params.put("page", 1);
            params.put("useType", type);
            params.put("rp", 10);
            params.put("state", 1);

            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.checkout.getCouponList");
            request.setParam(params);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            // The handler keeps the type so the reply opens the matching popup or shows the
            // matching empty toast.
            httpUtils.get(new GetCouponHandler(type));
            Log.i("获取优惠券请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示优惠券或者红包
     */
    public void showCoupon(final int type) {
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_check_coupon, null);
        ListView listview = (ListView) view.findViewById(R.id.coupon_listView);
        // The adapter gets the type so it can pick the check icons for coupons or red packets.
        listview.setAdapter(new CouponAdapter(this, couponList, type));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
                if (item != null) {
                    // "selected" arrives as a string such as "0" or "1" and is parsed; when the
                    // tapped item has no such key, couponSelected keeps its previous value.
                    if (item.get("selected") != null) {
                        couponSelected = Integer.valueOf(item.get("selected").toString());
                    }
                    // GetCouponHandler always puts code and couponName, so these reads hold for
                    // its maps.
                    couponCode = item.get("code").toString();
                    couponName = item.get("couponName").toString();
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(screenHeight / 2);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation((View) findViewById(R.id.check_order), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Runs on any close, including back or an outside touch, and acts on the current
        // couponCode and couponSelected. E.g. tapping an item with selected "1" sets
        // couponSelected to 1, so closing cancels that code.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                /**
                 * 关闭窗口的时候使用或取消所选优惠券
                 */
                if (couponSelected == 0) {
                    useCoupon(type);
                } else {
                    cancelCoupon(type);
                }
            }
        });
    }

    /**
     * 使用优惠券（或者红包）
     */
    public void useCoupon(int type) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                params.put("act", "shop_cart");
            } else {
                params.put("act", "now_buy");
            }
            // Sends the last tapped couponCode; UseCouponHandler receives the same type so it
            // knows which label to fill.
            params.put("code", couponCode);

            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.checkout.loadByCoupon");
            request.setParam(params);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            httpUtils.get(new UseCouponHandler(type));
            Log.i("使用优惠券请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消使用优惠券（或者红包）
     */
    public void cancelCoupon(int type) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                params.put("act", "shop_cart");
            } else {
                params.put("act", "now_buy");
            }
            // Sends the same couponCode that the tap recorded; CancelCouponHandler gets the type
            // for the label it clears.
            params.put("code", couponCode);

            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.checkout.cancelCoupon");
            request.setParam(params);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            httpUtils.get(new CancelCouponHandler(type));
            Log.i("取消优惠券请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     * <p/>
     * act=shop_cart, remark=订单备注, pwd为空
     */
    public void submitOrder() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                params.put("act", "shop_cart");
            } else {
                params.put("act", "now_buy");
            }
            // The EditText's Editable itself goes into the map, not a String copy.
            params.put("remark", edit_order_note.getText());
            params.put("pwd", "");

            ServiceRequest request = new ServiceRequest(this);
            request.setScope("bill.billSubmit.add");
            request.setParam(params);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(request);
            httpUtils.get(new SubmitOrderHandler());
            Log.i("提交订单请求参数：" + httpUtils.getHttpRequestParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听地址选择广播
     */
    class CheckOrderBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only flag 273 is handled; other values, and intents without a flag (read as 0), are
            // ignored. A missing deliverId extra becomes 0 and changeAddress then sends "0".
            switch (intent.getIntExtra("flag", 0)) {
                case 273://选择了收货地址
                    deliverID = intent.getIntExtra("deliverId", 0);
                    changeAddress();
                    break;
            }
        }
    }

    /**
     * Remembers the coupon kind so the reply either opens the matching popup or shows the
     * kind-specific empty toast.
     */
    class GetCouponHandler extends JsonHttpResponseHandler {
        private int type;

        public GetCouponHandler(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("=====获取优惠券=response=" + response);

            // couponList is replaced before parsing, so a non-200 code or an empty data array
            // leaves it empty and falls into the toast branch; a JSONException mid-loop skips both
            // popup and toast.
            couponList = new ArrayList<Map<String, Object>>();
            try {
                if (response.getInt("code") == 200) {
                    // The coupon rows sit one level deeper, in data.data of the reply.
                    JSONArray couponArray = response.getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i < couponArray.length(); i++) {
                        JSONObject couponObj = couponArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("amount", couponObj.getString("amount"));
                        map.put("startDate", couponObj.getString("startDate"));
                        map.put("endDate", couponObj.getString("endDate"));
                        map.put("couponName", couponObj.getString("couponName"));
                        map.put("code", couponObj.getString("code"));
                        // "selected" and "condition" are optional; CouponAdapter and showCoupon
                        // test for null before using them.
                        if (couponObj.has("selected")) {
                            map.put("selected", couponObj.getString("selected"));
                        }
                        if (couponObj.has("condition")) {
                            map.put("condition", couponObj.getString("condition"));
                        }
                        couponList.add(map);
                    }
                }
                if (couponList.size() > 0) {
                    showCoupon(type);
                } else {
                    if (type == 1) {
                        Toast.makeText(CheckOrderActivity.this, "没有可以使用的优惠券", Toast.LENGTH_SHORT).show();
                    } else if (type == 2) {
                        Toast.makeText(CheckOrderActivity.this, "没有可以使用的红包", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.i("=====获取优惠券=errorResponse=" + errorResponse);
            // A failed request shows the same toast as an empty list, so the user cannot tell the
            // two apart.
            if (type == 1) {
                Toast.makeText(CheckOrderActivity.this, "没有可以使用的优惠券", Toast.LENGTH_SHORT).show();
            } else if (type == 2) {
                Toast.makeText(CheckOrderActivity.this, "没有可以使用的红包", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 使用优惠券和红包的响应
     *
     */
    class UseCouponHandler extends JsonHttpResponseHandler {
        private int type = 0;

        public UseCouponHandler(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Each onStart builds a new dialog into the shared myProgressDialog field, and
            // onFinish cancels whatever that field holds at that moment.
            myProgressDialog = new MyProgressDialog(CheckOrderActivity.this);
            myProgressDialog.show();
            submit_order.setClickable(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            myProgressDialog.cancel();
            submit_order.setClickable(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("=====使用优惠券=response=" + response);
            try {
                // On code 200 the label for the coupon kind gets couponName, then the whole
                // checkout reloads so the totals include the discount; other codes change nothing
                // on screen.
                if (response.getInt("code") == 200) {
                    if (type == 1) {
                        coupon_content.setText(couponName);
                    } else if (type == 2) {
                        hongbao_content.setText(couponName);
                    }
                    if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                        requestHttp();
                    } else {
                        buyNowRequest();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.i("=====使用优惠券=errorResponse=" + errorResponse);
        }
    }

    /**
     * 取消使用优惠券和红包的响应
     *
     */
    class CancelCouponHandler extends JsonHttpResponseHandler {
        private int type = 0;

        public CancelCouponHandler(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            super.onStart();
            myProgressDialog = new MyProgressDialog(CheckOrderActivity.this);
            myProgressDialog.show();
            submit_order.setClickable(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            myProgressDialog.cancel();
            submit_order.setClickable(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("=====取消优惠券=response=" + response);
            try {
                // On code 200 only the coupon label is cleared, and only for type 1; no reload
                // follows, so the totals stay as last loaded.
                if (response.getInt("code") == 200) {
                    if (type == 1) {
                        coupon_content.setText("");
                    } else if (type == 2) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.i("=====取消优惠券=errorResponse=" + errorResponse);
        }
    }

    /**
     * 改变地址的响应
     *
     */
    class ChangeAddressHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            myProgressDialog = new MyProgressDialog(CheckOrderActivity.this);
            myProgressDialog.show();
            submit_order.setClickable(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            myProgressDialog.cancel();
            submit_order.setClickable(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("======修改地址=response=" + response);
            JSONObject deliver;
            try {
                if (response.getInt("code") == 200) {
                    JSONObject data = response.getJSONObject("data");
                    deliver = data.getJSONObject("deliver");
                    // deliverID is refreshed from the reply, so later requests use the address the
                    // server returned.
                    deliverID = deliver.getInt("deliverID");
                    consignee.setText(deliver.getString("custName"));
                    // A reply without mobile leaves the previous phone text in place.
                    if (deliver.has("mobile")) {
                        consignee_phone.setText(deliver.getString("mobile"));
                    }
                    // The address reads "province city county" then a newline and the street, e.g.
                    // "P C D\nStreet"; it stays as it was when provinceName is absent.
                    if (deliver.has("provinceName")) {
                        shipping_address.setText(deliver.getString("provinceName") + " " + deliver.getString("cityName") + " " + deliver.getString("countyName") + "\n" + deliver.getString("address"));
                    }
                    address_null.setVisibility(View.GONE);
                    check_order_address.setVisibility(View.VISIBLE);
                    // sendList comes from the last full load; when it held no delivery options,
                    // the full checkout is reloaded so options for the new address can appear.
                    if (sendList.size() == 0) {
                        //尚无配送方式时重新加载结算数据
                        if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                            requestHttp();
                        } else {
                            buyNowRequest();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            Log.i("======修改地址=errorResponse=" + response);
        }
    }

    /**
     * 改变配送方式方式的响应
     *
     */
    class ChangeSendmentHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            myProgressDialog = new MyProgressDialog(CheckOrderActivity.this);
            myProgressDialog.show();
            submit_order.setClickable(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            myProgressDialog.cancel();
            submit_order.setClickable(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("======配送方式方式=response=" + response);
            JSONObject data, pay;
            // payList is replaced before parsing, so a non-200 code leaves the payment popup with
            // no rows.
            payList = new ArrayList<Map<String, Object>>();
            try {
                if (response.getInt("code") == 200) {
                    data = response.getJSONObject("data");
                    JSONArray payArray = data.getJSONArray("pay");
                    for (int i = 0; i < payArray.length(); i++) {
                        pay = payArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("payTypeID", pay.getInt("payTypeID"));
                        map.put("pay_type", pay.getInt("pay_type"));
                        map.put("selected", pay.getInt("selected"));
                        map.put("payTypeName", pay.getString("payTypeName"));
                        // Only an entry with selected 1 writes payment_type; entries with 0 never
                        // clear it.
                        if (pay.getInt("selected") == 1) {
                            payment_type.setText(pay.getString("payTypeName"));
                        }
                        payList.add(map);
                    }

                    // Unlike the full load, the red packet discount and the item count are not
                    // refreshed here.
                    product_total.setText("￥" + FloatUtils.format(data.getString("bill_totalMoney")));
                    product_freight.setText("+￥" + FloatUtils.format(data.getString("freight")));
                    product_promotion.setText("-￥" + FloatUtils.format(data.getString("total_promotion_money")));
                    coupon_discount.setText("-￥" + FloatUtils.format(data.getString("use_coupon_money")));
                    order_pay.setText("合计: ￥" + FloatUtils.format(data.getString("bill_payable")) + "元");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            Log.i("======改变支付方式=errorResponse=" + response);
        }
    }

    /**
     * 改变支付方式的响应
     *
     * code返回200时，返回数据bill_totalMoney, bill_payable
     */
    class ChangePaymentHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            myProgressDialog = new MyProgressDialog(CheckOrderActivity.this);
            myProgressDialog.show();
            submit_order.setClickable(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            myProgressDialog.cancel();
            submit_order.setClickable(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("======改变支付方式=response=" + response);
            try {
                if (response.getInt("code") == 200) {
                    JSONObject data = response.getJSONObject("data");
                    // Stores the two amounts as strings; no view changes here, so the totals on
                    // screen come from the last full load or delivery change.
                    bill_totalMoney = data.getString("bill_totalMoney");
                    bill_payable = data.getString("bill_payable");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.i("======改变支付方式=errorResponse=" + errorResponse);
        }
    }

    /**
     * 提交订单的Handler函数
     *
     */
    class SubmitOrderHandler extends JsonHttpResponseHandler {
        /**
         * Set per submit from the reply's data; each submit creates a new handler, so they start
         * null.
         */
        private String createTime, totalPaid, payStatus, billNo, totalMoney;

        @Override
        public void onStart() {
            super.onStart();
            myProgressDialog = new MyProgressDialog(CheckOrderActivity.this);
            myProgressDialog.show();
            submit_order.setClickable(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            myProgressDialog.cancel();
            submit_order.setClickable(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("提交订单==response==" + response);
            // This local list shadows the activity's payList field; it holds PayWay objects and is
            // passed on as a parcelable list.
            ArrayList<PayWay> payList = new ArrayList<PayWay>();
            try {
                if (response.getInt("code") == 200) {
                    // Without a data object the fields stay null and an empty payList still goes
                    // to the success screen.
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        createTime = data.getString("createTime");
                        totalPaid = data.getString("totalPaid");
                        payStatus = data.getString("payStatus");
                        billNo = data.getString("billNo");
                        totalMoney = data.getString("totalMoney");
                        // 获取支付方式
                        JSONArray payArray = data.getJSONArray("payWay");
                        for (int i = 0; i < payArray.length(); i++) {
                            JSONObject obj = payArray.getJSONObject(i);
                            PayWay pay = new PayWay();
                            pay.setPayName(obj.getString("payName"));
                            // payName is read as a string and payID as an int.
                            pay.setPayID(obj.getInt("payID"));
                            payList.add(pay);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("createTime", createTime);
                    intent.putExtra("totalPaid", totalPaid);
                    intent.putExtra("payStatus", payStatus);
                    intent.putExtra("billNo", billNo);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("amount", productAmount);
                    intent.putParcelableArrayListExtra("payList", payList);
                    // The order is named after the first single product, or after the first suit
                    // when the order has no single products.
                    if (productList.size() > 0) {
                        intent.putExtra("productName", productList.get(0).get("productName").toString());
                    } else {
                        intent.putExtra("productName", taozhuangZongList.get(0).get("taozhuangName").toString());
                    }
                    intent.setClass(CheckOrderActivity.this, OrderSubmitSuccessActivity.class);
                    startActivity(intent);
                    // Only the cart flow clears the stored "qty" value; a buy-now order leaves it
                    // as it was.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("buynow"))) {
                        storeHelper.setInteger("qty", 0);
                    }
                    // Finishing removes the checkout so returning from the success screen does not
                    // land on it.
                    finish();
                } else {
                    // Any code other than 200 shows the failure toast and keeps the screen open
                    // for another try.
                    Toast.makeText(CheckOrderActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            Log.i("提交订单==errorResponse==" + response);
            Toast.makeText(CheckOrderActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 优惠券、红包列表内容
     *
     */
    class CouponAdapter extends BaseAdapter {
        /**
         * 1 selects the coupon icons and 2 the red packet icons; any other value hides the check
         * icon.
         */
        private int type;
        private List<Map<String, Object>> mList;
        private Context context;

        public CouponAdapter(Context context, List<Map<String, Object>> mList, int type) {
            this.context = context;
            this.mList = mList;
            this.type = type;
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

        class ViewHolder {
            ImageView check;
            TextView name;
            TextView condition;
            TextView time;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled through a ViewHolder kept in the row's tag, so every branch below
            // must set or hide each field.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null);
                holder.check = (ImageView) convertView.findViewById(R.id.coupon_check);
                holder.name = (TextView) convertView.findViewById(R.id.coupon_name);
                holder.condition = (TextView) convertView.findViewById(R.id.coupon_condition);
                holder.time = (TextView) convertView.findViewById(R.id.coupon_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = mList.get(position);
            holder.name.setText(map.get("couponName").toString());
            // A condition such as "100" is shown as "满100元使用"; without one the line is hidden.
            if (map.get("condition") != null) {
                holder.condition.setText(String.format("满%s元使用", map.get("condition").toString()));
                holder.condition.setVisibility(View.VISIBLE);
            } else {
                holder.condition.setVisibility(View.GONE);
            }
            // Shows the period as start and end joined by a hyphen after the label, e.g.
            // "有效期：A-B".
            holder.time.setText(String.format("有效期：%s-%s", map.get("startDate").toString(), map.get("endDate").toString()));
            // For both kinds, "selected" equal to "0" shows the unchecked image and any other
            // value the checked one; a missing key hides the icon.
            if (type == 1) {
                if (map.get("selected") != null) {
                    if (TextUtils.equals(map.get("selected").toString(), "0")) {
                        holder.check.setImageResource(R.drawable.payment_method_unchecked);
                    } else {
                        holder.check.setImageResource(R.drawable.payment_method_checked);
                    }
                    holder.check.setVisibility(View.VISIBLE);
                } else {
                    holder.check.setVisibility(View.GONE);
                }
            } else if (type == 2) {
                if (map.get("selected") != null) {
                    if (TextUtils.equals(map.get("selected").toString(), "0")) {
                        holder.check.setImageResource(R.drawable.check_on_default);
                    } else {
                        holder.check.setImageResource(R.drawable.check_on_pressed);
                    }
                    holder.check.setVisibility(View.VISIBLE);
                } else {
                    holder.check.setVisibility(View.GONE);
                }
            } else {
                holder.check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * 配送方式信息列表内容
     *
     */
    class SendAdapter extends BaseAdapter {
        private List<Map<String, Object>> mList;
        private Context context;

        public SendAdapter(Context context, List<Map<String, Object>> mList) {
            this.context = context;
            this.mList = mList;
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

        class ViewHolder {
            ImageView send_check;
            TextView send_name;
            TextView send_freight;
            TextView send_desc;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.check_send_item, null);
                holder.send_check = (ImageView) convertView.findViewById(R.id.send_check);
                holder.send_name = (TextView) convertView.findViewById(R.id.send_name);
                holder.send_freight = (TextView) convertView.findViewById(R.id.send_freight);
                holder.send_desc = (TextView) convertView.findViewById(R.id.send_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = mList.get(position);
            // The Boolean cast needs the "check" key, which the full load and the tap handler
            // always set.
            if ((Boolean) map.get("check")) {
                holder.send_check.setImageResource(R.drawable.payment_checked);
            } else {
                holder.send_check.setImageResource(R.drawable.payment_method_unchecked);
            }
            holder.send_name.setText(map.get("sendTypeName").toString());
            // freight is stored as an int, turned into text and then formatted, so e.g. 10 goes
            // through FloatUtils.format as "10".
            holder.send_freight.setText("+￥" + FloatUtils.format(map.get("freight").toString()));
            // The description line is hidden when its text is empty.
            if (!TextUtils.isEmpty(map.get("description").toString())) {
                holder.send_desc.setText(map.get("description").toString());
                holder.send_desc.setVisibility(View.VISIBLE);
            } else {
                holder.send_desc.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * 商品信息列表内容
     *
     */
    class ProductAdapter extends BaseAdapter {
        private List<Map<String, Object>> mList;
        private Context context;

        public ProductAdapter(Context context, List<Map<String, Object>> mList) {
            this.context = context;
            this.mList = mList;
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

        class ViewHolder {
            NetworkImageView productImg;
            TextView productName, product_promo, productPrice, productAmount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.check_product_item, null);
                holder.productImg = (NetworkImageView) convertView.findViewById(R.id.product_img);
                holder.productName = (TextView) convertView.findViewById(R.id.product_name);
                holder.product_promo = (TextView) convertView.findViewById(R.id.product_promo);
                holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
                holder.productAmount = (TextView) convertView.findViewById(R.id.product_amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = mList.get(position);
            // The image is only requested when productImage is non-empty and not the literal text
            // "null", which getString yields for a JSON null.
            if (!TextUtils.isEmpty(map.get("productImage").toString()) && !TextUtils.equals(map.get("productImage").toString(), "null")) {
                holder.productImg.setImageUrl(map.get("productImage").toString(), imageLoader);
            }
            holder.productName.setText(map.get("productName").toString());
            // salePrice is shown as received, without FloatUtils formatting, unlike the totals.
            holder.productPrice.setText("￥" + map.get("salePrice").toString());
            holder.productAmount.setText("x" + map.get("amount").toString());
            return convertView;
        }
    }

    /**
     * Checked collapses option_layout and hides the overlay; unchecked expands it and shows the
     * overlay. Both branches make the box unfocusable and unclickable before the animation.
     */
    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                title_option_box.setFocusable(false);//不会再获取焦点
                title_option_box.setClickable(false);
                AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
                animotion.animateCollapsing(option_layout);
                close_title_View.setVisibility(View.GONE);
            } else {
                title_option_box.setFocusable(false);//不会再获取焦点
                title_option_box.setClickable(false);
                AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
                animotion.animateExpanding(option_layout);
                close_title_View.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 套装外边listview的适配器
     *
     */
    class Waiadapter extends BaseAdapter {
        /**
         * Each entry is one suit map from taozhuangZongList.
         */
        private List<Map<String, Object>> waiList;
        private Context context;

        public Waiadapter(Context context, List<Map<String, Object>> waiList) {
            this.context = context;
            this.waiList = waiList;

        }

        @Override
        public int getCount() {
            return waiList.size();

        }

        @Override
        public Object getItem(int position) {
            return waiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row and builds a new inner
            // adapter.
            View view = LayoutInflater.from(context).inflate(R.layout.jiesuan_neilistview, null);
            TextView jiesuan_taozhuangName = (TextView) view.findViewById(R.id.jiesuan_textview);//套装名称
            TextView Jiesuan_taozhuangQian = (TextView) view.findViewById(R.id.jiesuan_taozhuangQian);//套装价格
            TextView taozhuangCount = (TextView) view.findViewById(R.id.taozhuangCountID);//套装数量
            jiesuan_taozhuangName.setText(waiList.get(position).get("taozhuangName")
                    .toString());
            Jiesuan_taozhuangQian.setText("￥" + waiList.get(position).get("taozhuangPrice")
                    .toString());
            taozhuangCount.setText("x" + waiList.get(position).get("taozhuangAmount")
                    .toString());
            ListView Jiesuan_neilistview = (ListView) view.findViewById(R.id.jiesuan_neilistView);//套装内部listview
            // The suit's "shangpingList" is cast back to a list of maps; nei_Adapter is
            // overwritten on each call and holds the adapter of the last row built.
            nei_Adapter = new Neiadapter(CheckOrderActivity.this, (List<Map<String, Object>>) waiList.get(position).get("shangpingList"));
            Jiesuan_neilistview.setAdapter(nei_Adapter);
            return view;
        }
    }

    /**
     * 套装内部listview的适配器
     *
     */
    class Neiadapter extends BaseAdapter {
        private List<Map<String, Object>> neiList;
        private Context context;

        public Neiadapter(Context context, List<Map<String, Object>> neiList) {
            this.context = context;
            this.neiList = neiList;
        }

        @Override
        public int getCount() {
            return neiList.size();
        }

        @Override
        public Object getItem(int position) {
            return neiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored here too; each row is inflated new and its image URL is set
            // without an empty check.
            View view = LayoutInflater.from(context).inflate(R.layout.jiesuan_neilistviewitem, null);
            NetworkImageView Jiesuan_ImageView = (NetworkImageView) view.findViewById(R.id.jiesuan_imgItem);//图片
            TextView Jiesuan_ItemName = (TextView) view.findViewById(R.id.jiesuan_NametextviewId);//商品名称
            TextView Jiesuan_MoRen = (TextView) view.findViewById(R.id.jiesuan_morenTextviewId);//商品默认价格
            TextView Jiesuan_Count = (TextView) view.findViewById(R.id.jiesuan_count);//购买数目
            Jiesuan_ImageView.setImageUrl(neiList.get(position).get("shangpingImage")
                    .toString(), imageLoader);
            Jiesuan_ItemName.setText(neiList.get(position).get("shangpingName")
                    .toString());
            Jiesuan_MoRen.setText("￥" + neiList.get(position).get("shangpingXian_price")
                    .toString());
            Jiesuan_Count.setText("x" + neiList.get(position).get("shangpingAmount")
                    .toString());

            return view;
        }
    }

    /**
     * Json响应处理器
     *
     */
    class MyResponseHandler extends JsonHttpResponseHandler {
        /**
         * Handles the full checkout reply for both the cart load and the buy-now load, and it is
         * also the reload target after address, coupon and delivery changes.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("===========结算中心response=" + response);
            try {
                // All four lists and the item count are reset before the code check, so each
                // reload starts from zero.
                productList = new ArrayList<Map<String, Object>>();
                sendList = new ArrayList<Map<String, Object>>();
                payList = new ArrayList<Map<String, Object>>();
                taozhuangZongList = new ArrayList<Map<String, Object>>();
                productAmount = 0;
                if (response.getInt("code") == 200) {// 请求数据成功
                    JSONObject data = response.getJSONObject("data");
                    //获取物流信息
                    if (data.has("peisong")) {
                        // The delivery notice is shown in the title bar and kept in StoreHelper
                        // under "peisong".
                        shippingMethod_tv.setText(data.getString("peisong"));
                        storeHelper.setString("peisong", data.getString("peisong"));
                    }
                    //获取是否添加发票，是否显示发票等
                    if (data.has("billConfig")) {
                        JSONObject billConfig = data.getJSONObject("billConfig");
                        bill_config_id = billConfig.getInt("bill_config_id");
                        is_show_remark = billConfig.getInt("is_show_remark");
                        is_show_yzm = billConfig.getInt("is_show_yzm");
                        is_show_invoice = billConfig.getInt("is_show_invoice");
                        is_show_coupon = billConfig.getInt("is_show_coupon");
                    }

                    //得到商品list的值(即group_products，套装)
                    if (data.has("group_products")) {
                        // Each suit becomes a map holding its quantity, name, price and id plus a
                        // nested list of its goods.
                        JSONArray GroupProducts = data.getJSONArray("group_products");
                        for (int j = 0; j < GroupProducts.length(); j++) {
                            JSONObject GroupGoods = GroupProducts.getJSONObject(j);
                            Map<String, Object> taozhuangMap = new HashMap<String, Object>();
                            taozhuangMap.put("taozhuangAmount", GroupGoods.getString("amount"));
                            taozhuangMap.put("taozhuangName", GroupGoods.getString("groupName"));
                            taozhuangMap.put("taozhuangPrice", GroupGoods.getString("groupPrice"));
                            taozhuangMap.put("taozhuangId", GroupGoods.getString("groupID"));
                            //得到商品list的值
                            JSONArray shangpingGoods = GroupGoods.getJSONArray("goods");
                            List<Map<String, Object>> shangpingList = new ArrayList<Map<String, Object>>();
                            for (int k = 0; k < shangpingGoods.length(); k++) {
                                JSONObject shangpingName = shangpingGoods.getJSONObject(k);
                                Map<String, Object> shangpingMap = new HashMap<String, Object>();
                                shangpingMap.put("shangpingName", shangpingName.getString("productName"));
                                shangpingMap.put("shangpingImage", shangpingName.getString("productImage"));
                                shangpingMap.put("shangpingYuan_Price", shangpingName.getString("price"));//原价
                                shangpingMap.put("shangpingXian_price", shangpingName.getString("salePrice"));//现价
                                shangpingMap.put("shangpingAmount", shangpingName.getString("amount"));//该产品个数
                                shangpingName.put("shangpingProductId", shangpingName.getString("amount"));
                                shangpingList.add(shangpingMap);


                                // Adds suit quantity times item quantity per good; e.g. a suit of
                                // amount "2" with goods of amount "1" and "3" adds 2 and then 6,
                                // so 8.
                                if (!TextUtils
                                    .isEmpty(GroupGoods.getString("amount")) && !TextUtils
                                    .isEmpty(shangpingName.getString("amount"))) {
                                    productAmount = productAmount + Integer
                                        .valueOf(GroupGoods.getString("amount"))
                                        * Integer.valueOf(shangpingName.getString("amount"));
                                }
                            }
                            taozhuangMap.put("shangpingList", shangpingList);
                            taozhuangZongList.add(taozhuangMap);
                        }
                    }
                    //得到商品list的值(即products)
                    if (data.has("products")) {
                        JSONArray productArray = data.getJSONArray("products");
                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject productObj = productArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("amount", productObj.getString("amount"));
                            map.put("spec", productObj.getString("spec"));
                            map.put("price", productObj.getString("price"));
                            map.put("productName",
                                productObj.getString("productName"));
                            map.put("productImage",
                                productObj.getString("productImage"));
                            map.put("salePrice", productObj.getString("salePrice"));
                            map.put("productId", productObj.getString("productId"));//Id 跳转详情用
                            productList.add(map);
                            // Single products add their own amount, so adding 5 to the 8 above
                            // gives 13 in product_amount.
                            productAmount = productAmount + productObj.getInt("amount");
                        }
                    }

                    //设置deliver(收货人信息）的值
                    if (data.has("deliver")) {
                        JSONObject deliver = data.getJSONObject("deliver");
                        // A deliver object without custName counts as no address, so the
                        // add-address prompt is shown instead.
                        if (deliver.has("custName")) {
                            deliverID = deliver.getInt("deliverID");
                            consignee.setText(deliver.getString("custName"));
                            if (deliver.has("mobile")) {
                                consignee_phone.setText(deliver
                                    .getString("mobile"));
                            }
                            if (deliver.has("provinceName")) {
                                shipping_address.setText(deliver
                                        .getString("provinceName")
                                        + " "
                                        + deliver.getString("cityName")
                                        + " "
                                        + deliver.getString("countyName")
                                        + "\n" + deliver.getString("address"));
                            }
                            address_null.setVisibility(View.GONE);
                            check_order_address.setVisibility(View.VISIBLE);
                        } else {
                            address_null.setVisibility(View.VISIBLE);
                            check_order_address.setVisibility(View.GONE);
                        }
                    } else {
                        address_null.setVisibility(View.VISIBLE);
                        check_order_address.setVisibility(View.GONE);
                    }
                    //设置send（配送方式）的值
                    if (data.has("send")) {
                        JSONArray sendArray = data.getJSONArray("send");
                        for (int i = 0; i < sendArray.length(); i++) {
                            JSONObject sendObj = sendArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("freight", sendObj.getInt("freight"));
                            map.put("sendRegionId", sendObj.getInt("sendRegionId"));
                            map.put("sendTypeID", sendObj.getInt("sendTypeID"));
                            map.put("sendTypeName", sendObj.getString("sendTypeName"));
                            map.put("description", sendObj.getString("description"));
                            // The entry with selected 1 is marked checked and its sendRegionId
                            // becomes sendTypeID.
                            if (sendObj.getInt("selected") == 1) {
                                map.put("check", true);
                                sendTypeID = sendObj.getInt("sendRegionId");
                            } else {
                                map.put("check", false);
                            }
                            sendList.add(map);
                        }
                    }
                    //设置payMethod的值
                    if (data.has("pay")) {
                        JSONArray payArray = data.getJSONArray("pay");
                        for (int i = 0; i < payArray.length(); i++) {
                            JSONObject payObj = payArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("payTypeID", payObj.getInt("payTypeID"));
                            map.put("pay_type", payObj.getInt("pay_type"));
                            Log.i("==========支付方式selected==========" + payObj.getInt("selected"));
                            Log.i("==========支付方式selected==========" + payObj.getString("payTypeName"));
                            map.put("selected", payObj.getInt("selected"));
                            map.put("payTypeName", payObj.getString("payTypeName"));
                            // An unselected entry fills payment_type only while it is empty, and a
                            // selected entry always overwrites it. E.g. [A selected 0, B selected
                            // 1] shows A, then B.
                            if (payObj.getInt("selected") == 0 && TextUtils.isEmpty(payment_type.getText())) {
                                payment_type.setText(payObj.getString("payTypeName"));
                            }
                            if (payObj.getInt("selected") == 1) {
                                payTypeID = payObj.getInt("payTypeID");
                                payment_type.setText(payObj.getString("payTypeName"));
                                // Sent during parsing, so every full load with a selected payment
                                // sends a follow-up payment request.
                                changePayment();
                            }
                            if (payObj.getInt("pay_type") == 2 && payObj.getInt("selected") == 1) {
                                payment_type.setText(payObj.getString("payTypeName"));
                            } else {
                                payment_desc.setText("");
                            }
                            payList.add(map);
                        }
                    }

                    //设置usable_integral,usable_balance的值
                    usable_integral.setText(data.getString("use_points_money"));
                    usable_balance.setText(data.getString("use_points_money"));
                    //积分
                    if (!TextUtils.isEmpty(usable_integral.getText()) && Float
                        .valueOf(usable_integral.getText().toString()) > 0) {
                        // Reached when the label text parses above zero, e.g. "12.5"; "0" or empty
                        // text locks the box instead.
                        integral_check.setClickable(true);
                    } else {
                        integral_check.setClickable(false);
                    }
                    //余额
                    if (!TextUtils.isEmpty(usable_balance.getText()) && Float
                        .valueOf(usable_balance.getText().toString()) > 0) {
                        balance_check.setClickable(true);
                    } else {
                        balance_check.setClickable(false);
                    }
                    //设置totalMoney的值
                    if (!TextUtils.isEmpty(data.getString("bill_totalMoney"))) {
                        // Kept only when the string is non-empty; otherwise the previous value
                        // stays.
                        totalMoney = Float.valueOf(data.getString("bill_totalMoney"));
                    }
                    if (!TextUtils.isEmpty(data.getString("bill_payable"))) {
                        totalPay = Float.valueOf(data.getString("bill_payable"));
                    }
                    //设置其它的值
                    product_amount.setText("" + productAmount);
                    // Totals show the server's figures after FloatUtils.format, with + for freight
                    // and - for each discount.
                    product_total.setText("￥" + FloatUtils.format(data.getString("bill_totalMoney")));
                    product_freight.setText("+￥" + FloatUtils.format(data.getString("freight")));
                    product_promotion.setText("-￥" + FloatUtils.format(data.getString("total_promotion_money")));
                    coupon_discount.setText("-￥" + FloatUtils.format(data.getString("use_coupon_money")));
                    hongbao_discount.setText("-￥" + FloatUtils.format(data.getString("use_red_coupon_money")));
                    order_pay.setText("合计: ￥" + FloatUtils.format(data.getString("bill_payable")) + "元");
                    //显示套装信息
                    if (taozhuangZongList.size() > 0 && firstFlag) {
                        // Only reached on the first successful load, because firstFlag is cleared
                        // further down.
                        wai_Adapter = new Waiadapter(CheckOrderActivity.this, taozhuangZongList);
                        taozhuanwai_ListView.setAdapter(wai_Adapter);
                    }
                    // 判断单独购买的产品列表是否为空
                    if (productList.size() > 0 && firstFlag) {
                        // Attached only on the first load; tapping a row opens the product details
                        // for its productId.
                        productAdapter = new ProductAdapter(CheckOrderActivity.this, productList);
                        check_order_listView.setAdapter(productAdapter);
                        check_order_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                @SuppressWarnings("unchecked")
                                Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
                                //判断点击的id，如果存在放入intent中传递给详情页面
                                if (!TextUtils.isEmpty(item.get("productId").toString())) {
                                    // A non-empty productId is parsed as an Integer and passed to
                                    // Product_detailsActivity.
                                    Integer productId = Integer.valueOf(item.get("productId")
                                        .toString());
                                    Intent intent = new Intent(CheckOrderActivity.this, Product_detailsActivity.class);
                                    intent.putExtra("productId", productId);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    // Unlike the product lists, the delivery adapter is rebuilt on every load, so
                    // it always shows the latest sendList.
                    if (sendList.size() > 0) {
                        sendAdapter = new SendAdapter(CheckOrderActivity.this, sendList);
                        check_send_list.setAdapter(sendAdapter);
                        check_send_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Marks only the tapped row as checked and records its
                                // sendRegionId, then redraws the list before asking the server.
                                for (int i = 0; i < sendList.size(); i++) {
                                    Map<String, Object> map = sendList.get(i);
                                    if (position == i) {
                                        sendTypeID = Integer.valueOf(map.get("sendRegionId").toString());
                                        map.put("check", true);
                                    } else {
                                        map.put("check", false);
                                    }
                                }
                                sendAdapter.notifyDataSetChanged();
                                // The server reply updates payments and totals for the new
                                // delivery option.
                                changeSendment();
                            }
                        });
                        send_null.setVisibility(View.GONE);
                        check_send_list.setVisibility(View.VISIBLE);
                    } else {
                        send_null.setVisibility(View.VISIBLE);
                        check_send_list.setVisibility(View.GONE);
                    }
                    //发票设置（根据平台设置而变化）
                    invoice_check.setChecked(false);
                    // Every full load unchecks and locks the invoice box, which also hides the
                    // invoice fields through its listener.
                    invoice_check.setClickable(false);
                    // Cleared here, so the suit and product adapters above are set only once.
                    firstFlag = false;
                    //订单备注（根据平台设置而变化）
                    if (is_show_remark == 1) {
                        // is_show_remark 1 shows the order remark box; any other value hides it.
                        show_remark_layout.setVisibility(View.VISIBLE);
                    } else {
                        show_remark_layout.setVisibility(View.GONE);
                    }

                    if (is_show_yzm == 1) {

                    }

                    //发票显示（根据平台设置而变化）
                    if (is_show_invoice == 1) {
                        // is_show_invoice 1 shows the invoice section; any other value hides it.
                        show_invoice_layout.setVisibility(View.VISIBLE);
                    } else {
                        show_invoice_layout.setVisibility(View.GONE);
                    }
                    //优惠券设置（根据平台设置而变化）
                    if (is_show_coupon == 1) {
                        // is_show_coupon 1 shows the coupon section; any other value hides it.
                        show_coupon_layout.setVisibility(View.VISIBLE);
                    } else {
                        show_coupon_layout.setVisibility(View.GONE);
                    }
                } else {
                    // A non-200 code shows the server's message when the reply has one, else
                    // "结算失败", and then closes the checkout.
                    String message = "结算失败";
                    if (response.has("message")) {
                        if (!TextUtils.isEmpty(message)) {
                            message = response.getString("message");
                        }
                    }
                    Toast.makeText(CheckOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                // A JSONException stops the parse part-way, so views set before it keep their new
                // values and the rest keep their old ones.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // A failed request only logs; the screen keeps whatever it showed before.
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.i("===========结算中心errorResponse=" + errorResponse);
        }
    }
}
