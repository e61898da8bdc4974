/*
 * Shows a wallet screen with four tabs (balance, points, coupons and red packets), each backed by
 * a fragment placed in item_layout. onCreate wires the views in initlayout, discards any fragment
 * the system restored into item_layout, and then intent_detail builds the four fragments from
 * intent extras and opens the tab named by the "from" extra. Both the initial selection and later
 * tab taps go through the four *_init methods. Each one restyles the tabs, removes whichever
 * fragments are attached, and adds the chosen fragment in one transaction. The top option panel
 * and bottom navigation bar behave as on the evaluation screen.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

/**
 * 用户钱包 余额,积分,优惠券,红包
 */
@SuppressLint("ResourceAsColor")
public class My_wallet extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Assigned in intent_detail; every *_init method depends on it, so none can run before
     * intent_detail.
     */
    private FragmentManager fragmentManager;
    private LinearLayout option_layout;
    private CheckBox title_option_box;
    private View close_title_View;
    /**
     * The four tab labels. The active tab is made unclickable, so tapping it again cannot rebuild
     * the same fragment.
     */
    private TextView user_balance, user_integral, user_coupons, user_packet;
    /**
     * Replaced with a fresh transaction at the start of each *_init call and committed at its end.
     */
    private FragmentTransaction beginTransaction;
    /**
     * Raw strings from the launching intent, passed unchanged to the balance and points fragments
     * under the key "data"; null if the extra is absent.
     */
    private String balance_num_s, integral_num_s;
    /**
     * The four fragment instances are created once per activity instance and reused across tab
     * switches; their isAdded state tells the *_init methods which one to remove.
     */
    private UserBalanceFragment balanceFragment;
    private UserIntegralFragment integralFragment;
    private User_CouponsFragment couponsFragment;
    private User_HongbaoFragment hongbaoFragment;
    private LinearLayout mCallPhoneLL;
    private CheckBox mNaviMenu;
    private TextView mMainTitle;
    private TextView mSubTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywallet);
        setBackBtnName();
        // 初始化基类的上下文
        setContext(this);
        // initlayout must come before intent_detail, because intent_detail's tab branches call
        // setClickable and the *_init methods on the tab views.
        initlayout();
        // After recreation, the FragmentManager re-attaches the old fragment in item_layout. That
        // fragment is not one of the new instances intent_detail creates, so no isAdded check
        // would catch it, and the next add would stack on top of it. It is removed here;
        // findFragmentById returns only one fragment.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.item_layout);
            if (restored != null) {
                getSupportFragmentManager().beginTransaction().remove(restored).commit();
            }
        }
        intent_detail();

    }

    @Override
    protected void onResume() {
        // The saved user is reloaded on every resume so the user-center tap sees a login that
        // happened on another screen.
        user = SaveUserInfo.getInstance().getUser(this);
        super.onResume();
    }


    private User user;

    @SuppressWarnings("static-access")
    //意图跳转
    private void intent_detail() {

        /**
         * 对应布局另一个界面的 包含在购物车流程,拆单流程,支付流程,个人中心中的头部菜单
         */
        mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
        mCallPhoneLL.setVisibility(View.GONE);// 屏蔽打电话功能
        mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
        mNaviMenu.setVisibility(View.GONE);// 屏蔽头部菜单栏功能
        mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
        mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
        mSubTitle.setVisibility(View.INVISIBLE);// 屏蔽子标题功能

        Intent intent = getIntent();
        String intent_string = intent.getStringExtra("from");
        balance_num_s = intent.getStringExtra("balance_num_s");
        integral_num_s = intent.getStringExtra("integral_num_s");
        // Set here, before any *_init call below uses it.
        fragmentManager = getSupportFragmentManager();
        balanceFragment = new UserBalanceFragment();
        Bundle balanceArgs = new Bundle();
        balanceArgs.putString("data", balance_num_s);
        balanceFragment.setArguments(balanceArgs);
        integralFragment = new UserIntegralFragment();
        Bundle integralArgs = new Bundle();
        integralArgs.putString("data", integral_num_s);
        integralFragment.setArguments(integralArgs);
        couponsFragment = new User_CouponsFragment();
        // 传递useType参数
        Bundle couponsArgs = new Bundle();
        // Coupons and red packets use the same argument key; useType 1 here and 2 below tell the
        // two fragments apart.
        couponsArgs.putInt("useType", 1);// 传递参数
        couponsFragment.setArguments(couponsArgs);
        hongbaoFragment = new User_HongbaoFragment();
        // 传递useType参数
        Bundle hongbaoArgs = new Bundle();
        hongbaoArgs.putInt("useType", 2);// 传递参数
        hongbaoFragment.setArguments(hongbaoArgs);
        // Each branch disables its own tab, enables the other three, and attaches its fragment.
        // For example, from="integral" leaves the points tab unclickable, adds integralFragment to
        // item_layout, and sets the title to 我的积分. The "packet" branch leaves the main title
        // untouched, and any other value opens no tab.
        if (intent_string.equals("balance")) {
            user_balance.setClickable(false);
            user_integral.setClickable(true);
            user_coupons.setClickable(true);
            user_packet.setClickable(true);
            user_balance_init();
            mMainTitle.setVisibility(View.VISIBLE);
            mMainTitle.setText("我的余额");
        } else if (intent_string.equals("integral")) {
            user_balance.setClickable(true);
            user_integral.setClickable(false);
            user_coupons.setClickable(true);
            user_packet.setClickable(true);
            user_integral_init();
            mMainTitle.setVisibility(View.VISIBLE);
            mMainTitle.setText("我的积分");
        } else if (intent_string.equals("coupons")) {
            user_balance.setClickable(true);
            user_integral.setClickable(true);
            user_coupons.setClickable(false);
            user_packet.setClickable(true);
            user_coupons_init();
            mMainTitle.setVisibility(View.VISIBLE);
            mMainTitle.setText("优惠券");
        } else if (intent_string.equals("packet")) {
            user_balance.setClickable(true);
            user_integral.setClickable(true);
            user_coupons.setClickable(true);
            user_packet.setClickable(false);
            user_packet_init();
        }
    }

    /**
     * Finds the panel, checkbox and overlay, and routes the bottom bar and the four tab labels to
     * onClick.
     */
    private void initlayout() {
        option_layout = (LinearLayout) findViewById(R.id.option_layout);
        title_option_box = (CheckBox) findViewById(R.id.title_option_box);// 显示隐藏边框
        title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
        // -----------底部条--------------------//
        close_title_View = findViewById(R.id.close_title_AppBar);
        close_title_View.setOnClickListener(new View.OnClickListener() {
            // Checking the box triggers MyCheckedChangeListener to collapse the panel; if the box
            // is already checked, only the overlay is hidden.
            @Override
            public void onClick(View v) {
                if (!title_option_box.isChecked()) {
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
        user_balance = (TextView) findViewById(R.id.user_balance);
        user_integral = (TextView) findViewById(R.id.user_integral);
        user_coupons = (TextView) findViewById(R.id.user_coupons);
        user_packet = (TextView) findViewById(R.id.user_packet);
        user_balance.setOnClickListener(this);
        user_integral.setOnClickListener(this);
        user_coupons.setOnClickListener(this);
        user_packet.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Shared Intent for the branches that only need setClass; the consult branches build their
        // own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.center_serch:// 搜索
                startActivity(new Intent(My_wallet.this, SearchHistoreActivity.class));
                break;
            case R.id.zixun_head:// 网页跳转在线咨询
                intent = new Intent();
                intent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                intent.setClass(My_wallet.this, WebViewResActivity.class);
                startActivity(intent);
                break;
            case R.id.home_unsel:// 主页
                intent.setClass(My_wallet.this, HomepageActivity.class);
                startActivity(intent);
                break;
            // Here quick-buy opens a titled web page without checking login, unlike on the
            // evaluation screen.
            case R.id.quickbuy_unsel:
                intent.setClass(My_wallet.this, YKWebViewActivity.class);
                intent.putExtra("URL", "http://m.pharmacy.example/wap/category.html");
                intent.putExtra("title", "找药");
                startActivity(intent);
                break;
            case R.id.zixun:// 网页跳转在线咨询
                Intent i = new Intent();
                i.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                i.setClass(My_wallet.this, WebViewResActivity.class);
                startActivity(i);
                break;
            case R.id.cart_unsel:// 购物车
                intent.setClass(My_wallet.this, NewCart.class);
                startActivity(intent);
                break;
            case R.id.usercenter_unsel:// 验证登录跳转
                // A null user or userId 0 counts as logged out and goes to LoginActivity.
                if (user == null || user.getUserId() == 0) {
                    intent.setClass(My_wallet.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(My_wallet.this, UserCenter.class);
                    startActivity(intent);
                }
                break;
            // The tab cases repeat intent_detail's clickable pattern and *_init call but leave the
            // main title unchanged.
            case R.id.user_balance:
                user_balance.setClickable(false);
                user_integral.setClickable(true);
                user_coupons.setClickable(true);
                user_packet.setClickable(true);
                user_balance_init();
                break;
            case R.id.user_integral:
                user_balance.setClickable(true);
                user_integral.setClickable(false);
                user_coupons.setClickable(true);
                user_packet.setClickable(true);
                user_integral_init();

                break;

            case R.id.user_coupons:
                user_balance.setClickable(true);
                user_integral.setClickable(true);
                user_coupons.setClickable(false);
                user_packet.setClickable(true);
                user_coupons_init();

                break;
            case R.id.user_packet:
                user_balance.setClickable(true);
                user_integral.setClickable(true);
                user_coupons.setClickable(true);
                user_packet.setClickable(false);
                user_packet_init();
                break;
        }
    }

    /**
     * Sets the other three tabs to white background and black text and highlights the red-packet
     * tab. It then removes each attached fragment and adds hongbaoFragment to item_layout, all in
     * one transaction. Because remove and add share that transaction, the container ends up
     * holding just the chosen fragment.
     */
    private void user_packet_init() {
        beginTransaction = fragmentManager.beginTransaction();
        user_integral.setBackgroundColor(getResources().getColor(R.color.white));
        user_integral.setTextColor(getResources().getColor(R.color.black));
        user_balance.setBackgroundColor(getResources().getColor(R.color.white));
        user_balance.setTextColor(getResources().getColor(R.color.black));
        user_coupons.setBackgroundColor(getResources().getColor(R.color.white));
        user_coupons.setTextColor(getResources().getColor(R.color.black));
        user_packet.setBackgroundResource(R.drawable.my_order_btn);
        user_packet.setTextColor(getResources().getColor(R.color.white));
        if (balanceFragment.isAdded()) {
            beginTransaction.remove(balanceFragment);
        }
        if (integralFragment.isAdded()) {
            beginTransaction.remove(integralFragment);
        }
        if (couponsFragment.isAdded()) {
            beginTransaction.remove(couponsFragment);
        }
        if (hongbaoFragment.isAdded()) {
            beginTransaction.remove(hongbaoFragment);
        }
        // add is used instead of replace, so the removals above are what keep earlier fragments
        // from staying in item_layout.
        beginTransaction.add(R.id.item_layout, hongbaoFragment).commit();

    }

    /**
     * Same steps as user_packet_init, but it highlights the coupons tab and attaches
     * couponsFragment.
     */
    private void user_coupons_init() {
        beginTransaction = fragmentManager.beginTransaction();
        user_integral.setBackgroundColor(getResources().getColor(R.color.white));
        user_integral.setTextColor(getResources().getColor(R.color.black));
        user_balance.setBackgroundColor(getResources().getColor(R.color.white));
        user_balance.setTextColor(getResources().getColor(R.color.black));
        user_packet.setBackgroundColor(getResources().getColor(R.color.white));
        user_packet.setTextColor(getResources().getColor(R.color.black));
        user_coupons.setBackgroundResource(R.drawable.my_order_btn);
        user_coupons.setTextColor(getResources().getColor(R.color.white));
        if (balanceFragment.isAdded()) {
            beginTransaction.remove(balanceFragment);
        }
        if (integralFragment.isAdded()) {
            beginTransaction.remove(integralFragment);
        }
        if (couponsFragment.isAdded()) {
            beginTransaction.remove(couponsFragment);
        }
        if (hongbaoFragment.isAdded()) {
            beginTransaction.remove(hongbaoFragment);
        }
        beginTransaction.add(R.id.item_layout, couponsFragment).commit();

    }

    /**
     * Same steps as user_packet_init, but it highlights the balance tab and attaches
     * balanceFragment, whose "data" argument holds balance_num_s.
     */
    private void user_balance_init() {
        beginTransaction = fragmentManager.beginTransaction();
        user_integral.setBackgroundColor(getResources().getColor(R.color.white));
        user_integral.setTextColor(getResources().getColor(R.color.black));
        user_coupons.setBackgroundColor(getResources().getColor(R.color.white));
        user_coupons.setTextColor(getResources().getColor(R.color.black));
        user_packet.setBackgroundColor(getResources().getColor(R.color.white));
        user_packet.setTextColor(getResources().getColor(R.color.black));
        user_balance.setBackgroundResource(R.drawable.my_order_btn);
        user_balance.setTextColor(getResources().getColor(R.color.white));
        if (balanceFragment.isAdded()) {
            beginTransaction.remove(balanceFragment);
        }
        if (integralFragment.isAdded()) {
            beginTransaction.remove(integralFragment);
        }
        if (couponsFragment.isAdded()) {
            beginTransaction.remove(couponsFragment);
        }
        if (hongbaoFragment.isAdded()) {
            beginTransaction.remove(hongbaoFragment);
        }
        beginTransaction.add(R.id.item_layout, balanceFragment).commit();

    }

    /**
     * Same steps as user_packet_init, but it highlights the points tab and attaches
     * integralFragment, whose "data" argument holds integral_num_s.
     */
    private void user_integral_init() {
        beginTransaction = fragmentManager.beginTransaction();
        user_balance.setBackgroundColor(getResources().getColor(R.color.white));
        user_balance.setTextColor(getResources().getColor(R.color.black));
        user_coupons.setBackgroundColor(getResources().getColor(R.color.white));
        user_coupons.setTextColor(getResources().getColor(R.color.black));
        user_packet.setBackgroundColor(getResources().getColor(R.color.white));
        user_packet.setTextColor(getResources().getColor(R.color.black));
        user_integral.setBackgroundResource(R.drawable.my_order_btn);
        user_integral.setTextColor(getResources().getColor(R.color.white));
        if (balanceFragment.isAdded()) {
            beginTransaction.remove(balanceFragment);
        }
        if (integralFragment.isAdded()) {
            beginTransaction.remove(integralFragment);
        }
        if (couponsFragment.isAdded()) {
            beginTransaction.remove(couponsFragment);
        }
        if (hongbaoFragment.isAdded()) {
            beginTransaction.remove(hongbaoFragment);
        }
        beginTransaction.add(R.id.item_layout, integralFragment).commit();
    }


    /**
     * Drives the top option panel: checked collapses option_layout and hides the overlay,
     * unchecked expands it and shows the overlay. Both branches first turn off the box's focus and
     * click, then animate through a new AnimotionUpOrDown.
     */
    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                title_option_box.setFocusable(false);
                title_option_box.setClickable(false);// 设置不可点击
                AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
                animotion.animateCollapsing(option_layout);
                close_title_View.setVisibility(View.GONE);

            } else {
                title_option_box.setFocusable(false);
                title_option_box.setClickable(false);// 设置不可点击
                AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
                animotion.animateExpanding(option_layout);
                close_title_View.setVisibility(View.VISIBLE);
            }
        }
    }
}
