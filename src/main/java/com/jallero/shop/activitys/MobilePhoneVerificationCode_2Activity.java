/*
 * Runs the second step of changing an account's phone number: the user types a new mobile number,
 * asks for an SMS code, then submits the number and code together. onCreate loads the saved user
 * and wires the views. onClick checks the input and either calls ForMessageCode, whose reply goes
 * to MyJsonHttpResponseHandler, or sends a modify request whose reply goes to PhoneVerifyHandle. A
 * successful code request disables the code button and starts GetCodeTimerService, whose countdown
 * text comes back through mCodeHandler until the button is enabled again; onDestroy stops that
 * service. The screen also carries a bottom navigation bar and a collapsible option menu.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.activitys.util.ToastUtlis;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.shop.service.GetCodeTimerService;
import com.jallero.trade.User;
import com.jallero.util.RegisterCodeTimer;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePhoneVerificationCode_2Activity extends BaseActivity implements View.OnClickListener {
    private HttpUtils httpUtils;
    private Button Next_activity;
    private TextView For_message_code;
    private EditText Enter_phone_number;
    private EditText Message_code;
    private TextView Authentication;
    private TextView Change_password;
    private Intent mIntent;
    private User user;
    /**
     * Seconds shown by updateTime, which writes the value into the code button's text and then
     * lowers it by one; starts at 60.
     */
    private int lastTime =60;
    private CheckBox title_option_box;
    private LinearLayout option_layout;
    private View close_title_View;
    /**
     * A whole-string pattern for eleven digits: 1, then 3 to 9, then nine more digits.
     * String.matches must cover the full text, so "13812345678" passes, "12812345678" fails on its
     * second digit, and a twelve-digit string fails.
     */
    private String regex="[1][3-9]\\d{9}";
    /**
     * 计时器处理
     */
    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler ( ) {
        @Override
        public void handleMessage(Message msg) {
            // Running ticks carry the countdown text in obj; only the text changes, so the button
            // stays disabled.
            if(msg.what == RegisterCodeTimer.IN_RUNNING){
                For_message_code.setText(msg.obj.toString());
            }else if (msg.what == RegisterCodeTimer.END_RUNNING){
                // The end message enables the button again so a new code can be requested, and
                // shows the final text from obj.
                For_message_code.setEnabled(true);
                For_message_code.setText(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_phone_verification_code_2);
        // The user is read once here, and the navigation checks in onClick use this same object
        // for the life of the screen.
        user = SaveUserInfo.getInstance().getUser(this);
        setBackBtnName();
        setContext(this);
        initView();
    }

    private void initView() {
        option_layout = (LinearLayout) findViewById(R.id.option_layout);
        title_option_box = (CheckBox) findViewById(R.id.title_option_box);
        //添加监听器
        title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
        close_title_View = findViewById(R.id.close_title_AppBar);

        // Checking the box makes MyCheckedChangeListener collapse the menu. If the box is already
        // checked, setChecked(true) fires no change, so the overlay is also hidden here directly.
        close_title_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(title_option_box.isChecked()))
                    title_option_box.setChecked(true);
                close_title_View.setVisibility(View.GONE);
            }
        });

        //    首页
         findViewById(R.id.home_unsel).setOnClickListener(this);
         //    快速购买
         findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
        //我的资讯
        findViewById(R.id.zixun).setOnClickListener(this);
        //购物车
        findViewById(R.id.cart_unsel).setOnClickListener(this);
         //个人中心的点击方法
        findViewById(R.id.usercenter_unsel).setOnClickListener(this);

        Authentication = (TextView) findViewById(R.id.authentication);
        Enter_phone_number= (EditText) findViewById(R.id.enter_phone_number);
        Message_code = (EditText) findViewById(R.id.message_code);
        // The two step labels read "1" and "2".
        Authentication.setText("1");

        Change_password = (TextView) findViewById(R.id.change_password);
        Change_password.setText("2");

        // mCodeHandler is handed to GetCodeTimerService here, before the code response handler can
        // call startService with mIntent.
        GetCodeTimerService.setHandler(mCodeHandler);
        // One intent is used both to start the timer service on a successful code request and to
        // stop it in onDestroy.
        mIntent = new Intent(this, GetCodeTimerService.class);

        Next_activity = (Button) findViewById(R.id.submit_activity);
        Next_activity.setOnClickListener(this);

        For_message_code= (TextView) findViewById(R.id.for_message_code);
        For_message_code.setOnClickListener(this);
        Enter_phone_number.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The navigation cases below share this intent; the two information cases build their own.
        Intent intent = new Intent();
        switch (v.getId()){
            //获取验证码
            case R.id.for_message_code:{
                // Get-code checks run in this order: empty after trimming, then the pattern on the
                // untrimmed text, then length 11. For example, " 13812345678" is not empty once
                // trimmed, but it fails the pattern because of its leading space.
                String s =Enter_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(s)){
                    Toast.makeText(this,"请输入手机号!",Toast.LENGTH_SHORT).show();
                    break;

                }
                s= Enter_phone_number.getText().toString();
                if(!s.matches(regex)){
                    Toast.makeText(this,"请输入有效的手机号码!", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (Enter_phone_number.getText().toString().trim().length()!=11){
                    Toast.makeText(this,"请输入11位手机号!",Toast.LENGTH_SHORT).show();
                    break;

                }
                // At this point the untrimmed text has matched the pattern, so it holds exactly
                // eleven digits and no spaces.
                ForMessageCode(Enter_phone_number.getText().toString());
                break;
            }
            //第二步修改手机号
            case R.id.submit_activity:{
                String s = Enter_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(s)){
                    Toast.makeText(this,"请输入手机号!",Toast.LENGTH_SHORT).show();
                    break;

                }
                // Submit checks the length before the pattern, unlike the get-code path. The code
                // must be non-empty after trimming and exactly 6 characters before trimming.
                // "12345" is rejected, while " 12345" counts as 6.
                if (Enter_phone_number.getText().toString().trim().length()!=11){
                    Toast.makeText(this,"请输入11位手机号!",Toast.LENGTH_SHORT).show();
                    break;

                }
                s= Enter_phone_number.getText().toString();
                if (!s.matches(regex)){
                    Toast.makeText(this,"请输入有效的手机号码!",Toast.LENGTH_SHORT).show();
                    break;
                }
                s = Message_code.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
                    break;
                } else if (Message_code.getText().toString().length() != 6) {
                    Toast.makeText(this, "输入验证码不足6位!", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    //请求参数添加
                    ServiceRequest serviceRequest = new ServiceRequest(this);
                    Map<String,Object> params = new HashMap<>();
                    // Type 2 with the new number and its code is sent under the
                    // customer.settings.modify scope; the reply goes to PhoneVerifyHandle.
                    params.put("type", 2);
                    params.put("modifyPhone", Enter_phone_number.getText().toString());
                    params.put("modifyDxyz", Message_code.getText().toString());
                    serviceRequest.setParam(params);

                    serviceRequest.setScope("customer.settings.modify");
                    Log.i("============="+"旧电话改新电话请求参数"+"================"+params);
                    // Each request builds a new HttpUtils, replacing the one held in the field.
                    httpUtils = new HttpUtils(this);
                    httpUtils.setHttpRequestURL();
                    httpUtils.setHttpRequestParams(serviceRequest);
                    //发送请求
                    httpUtils.get(new PhoneVerifyHandle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.back: {
                finish();
                break;
            }
            //搜索
            case R.id.center_serch:
                startActivity(new Intent(
                        this,
                        SearchHistoreActivity.class));
                break;
            //我的资讯
            case R.id.zixun_head: {
                intent = new Intent();
                intent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                intent.setClass(this, WebViewResActivity.class);
                startActivity(intent);
                break;
            }
         //   首页
            case R.id.home_unsel:
                intent.setClass(this,HomepageActivity.class);
                startActivity(intent);
                break;
            //   快速购买
            case R.id.quickbuy_unsel:

                // A user id of 0 is treated as not logged in, so LoginActivity opens instead. Both
                // paths pass unLogin=1.
                if (user.getUserId() != 0) {
                    intent.setClass(this, QuicklyAfterPurchase_EntiretyActivity.class);
                    intent.putExtra("unLogin", 1);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("unLogin", 1);
                    startActivity(intent);
                }
                break;
            //我的资讯
            case R.id.zixun: {
                Intent intent2 = new Intent();
                intent2.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                intent2.setClass(this, WebViewResActivity.class);
                startActivity(intent2);
                break;
            }
            //购物车
            case R.id.cart_unsel:
               intent.setClass(this, NewCart.class);
                startActivity(intent);
                break;
            //个人中心的点击方法
            case R.id.usercenter_unsel:
                // The same logged-in test as quick buy, with a null check added, choosing between
                // the user center and login.
                if (user != null && user.getUserId() != 0) {
                    intent.setClass(this, UserCenter.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown service started with mIntent. Android does nothing if the service is
        // not running, for example when no code was ever requested.
        stopService(mIntent);
    }

    /**
     * 发送获取验证码请求
     */
    private void ForMessageCode(String mobile){
        // Sends the mobile number with type "quick_login" under the customer.dxyz.getCode scope.
        // Any exception while building or sending is caught here, and nothing further is done.
        try{
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", mobile);
            map.put("type","quick_login");
            ServiceRequest serviceRequest = new ServiceRequest(this);
            serviceRequest.setScope("customer.dxyz.getCode");
            serviceRequest.setParam(map);

            httpUtils = new HttpUtils(this);
            httpUtils.setHttpRequestURL();
            httpUtils.setHttpRequestParams(serviceRequest);
            httpUtils.get(new MyJsonHttpResponseHandler());
            Log.i("获取验证码请求参数=============="+httpUtils.getHttpRequestParams());

        }catch (Exception e){

        }
    }
    /**
     * Handles the code request reply. A progress dialog is shown from onStart until onFinish, and
     * onSuccess decides whether the countdown starts.
     */
    class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
        private int code;
        private String message;
        private MyProgressDialog myProgressDialog;

        @Override
        public void onStart() {
            super.onStart();
            myProgressDialog = new MyProgressDialog(MobilePhoneVerificationCode_2Activity.this);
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
            Log.i("获取验证码请求返回参数================="+ response);

            try{
                // Code 200 starts the countdown and shows data.message if a data object is
                // present. Any other code shows the top-level message. The local message shadows
                // the field of the same name.
                if (ParseJsonDataUtils.parseInt(response, "code") == 200) {
                    // Disabled here and enabled again only when mCodeHandler receives the end
                    // message from the timer.
                    For_message_code.setEnabled(false);
                    startService(mIntent);
                    if (response.has("data")){
                        String message = ParseJsonDataUtils.parseString(response.getJSONObject("data"), "message");
                        ToastUtlis.makeTextShort(MobilePhoneVerificationCode_2Activity.this, message);
                    }
                } else {
                    String message = ParseJsonDataUtils.parseString(response, "message");
                    ToastUtlis.makeTextShort(MobilePhoneVerificationCode_2Activity.this, message);
                }
            }catch(Exception e){

            }
        }

        /**
         * Only passes the failure to the library; no message is shown, and the button stays
         * enabled.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }
    private void updateTime(){
        // With lastTime at 60 this shows "(重新获取60s)" at size 12, and the next call shows 59.
        For_message_code.setText("(重新获取"+String.valueOf(lastTime) + "s" + ")");
       For_message_code.setTextSize(12);
        lastTime--;
    }
    /**
     * 旧电话改新电话设置请求结果回调
     */
    class PhoneVerifyHandle extends JsonHttpResponseHandler {
        /**
         * Created in onStart and cancelled in onFinish, so the dialog covers the whole modify
         * request.
         */
        private MyProgressDialog myProgressDialog;
        @Override
        public void onStart() {
            super .onStart();
            myProgressDialog = new MyProgressDialog(MobilePhoneVerificationCode_2Activity.this);
            myProgressDialog.show();
        }
        @Override
        public void onFinish() {
            super .onFinish();
            myProgressDialog.cancel();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("============="+"新电话返回参数"+"================"+ response);
            try {
                // getInt and getString throw JSONException when code or message is missing. That
                // lands in the catch below, which only prints the stack trace and shows no toast.
                if (response.getInt("code")==200){
                    Toast.makeText(MobilePhoneVerificationCode_2Activity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                    // On success both this screen and the first step's screen are closed, the
                    // latter through its static instance field, so the user leaves the two-step
                    // flow.
                    MobilePhoneVerificationCode_2Activity.this.finish();
                    MobilePhoneVerificationCode_1Activity.instance.finish();
                }else{
                    Toast.makeText(MobilePhoneVerificationCode_2Activity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Failure only logs status, headers, error and body; the user gets no message, and the
            // screen stays open.
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.i("==========="+"旧电话改新电话返回参数错误信息statusCode："+" ================="+statusCode);
            Log.i("==========="+"旧电话改新电话返回参数错误信息headers："+" ================="+headers);
            Log.i("==========="+"旧电话改新电话返回参数错误信息throwable："+"================="+throwable);
            Log.i("==========="+"旧电话改新电话返回参数错误信息errorResponse："+"================="+errorResponse);

        }
    }
    /**
     * Checked collapses option_layout and hides the overlay; unchecked expands it and shows the
     * overlay. Each branch turns off the box's focus and clicks before starting the animation.
     */
    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            //选中时收起二级菜单
            if (b) {
                // Focus and clicks on the box are turned off before AnimotionUpOrDown, built
                // around the box, animates the layout.
                title_option_box.setFocusable(false);
                title_option_box.setClickable(false);
                AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
                animotion.animateCollapsing(option_layout);
                close_title_View.setVisibility(View.GONE);
            } else {
                //否则展开二级菜单
                title_option_box.setFocusable(false);
                title_option_box.setClickable(false);
                AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
                animotion.animateExpanding(option_layout);
                close_title_View.setVisibility(View.VISIBLE);
            }
        }

    }
}
