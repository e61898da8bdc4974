/*
 * Shows the user's evaluations screen, where two tabs ("waiting" and "had") only swap their
 * highlight styles, alongside a collapsible top option panel and a bottom navigation bar. onCreate
 * inflates the layout, sets up the base class, then runs init to find views and attach listeners.
 * onResume reloads the stored user, so login-dependent navigation in onClick reads the current
 * login state. The option checkbox and the close overlay share state: checking the box collapses
 * the panel and hides the overlay, and tapping the overlay checks the box.
 */
package com.jallero.shop.activitys;

import android.content.Intent;
import android.os.Bundle;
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
 * Evaluation list screen; the activity itself is the click listener for the bottom bar and both
 * tabs.
 */
public class My_evaluateActivity extends BaseActivity implements View.OnClickListener {
    private TextView waiting_evalute;
    private TextView had_evalute;
    private LinearLayout option_layout;
    private CheckBox title_option_box;
    private View close_title_View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because init looks up every view with
        // findViewById.
        setContentView(R.layout.my_evaluate);
        setBackBtnName();
        // 初始化基类的上下文
        setContext(this);
        init();
    }

    /**
     * Filled in onResume, not onCreate, so coming back from the login screen picks up the newly
     * saved user.
     */
    private User user;

    @Override
    protected void onResume() {
        super.onResume();
        user = SaveUserInfo.getInstance().getUser(this);
    }


    /**
     * Looks up the views, then attaches the checkbox listener, the overlay listener, five
     * bottom-bar listeners and two tab listeners.
     */
    private void init() {
        option_layout = (LinearLayout) findViewById(R.id.option_layout);
        title_option_box = (CheckBox) findViewById(R.id.title_option_box);// 显示隐藏边框
        title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
        // -----------底部条--------------------//
        close_title_View = findViewById(R.id.close_title_AppBar);
        // Tapping the overlay checks the box when it is unchecked, which fires
        // MyCheckedChangeListener to collapse the panel; if it is already checked, the overlay
        // just hides itself.
        close_title_View.setOnClickListener(new View.OnClickListener() {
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
        waiting_evalute = (TextView) findViewById(R.id.waiting_evalute);
        had_evalute = (TextView) findViewById(R.id.had_evalute);
        waiting_evalute.setOnClickListener(this);
        had_evalute.setOnClickListener(this);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // One Intent is created up front and reused by the branches that only need setClass; the
        // branches with a URL extra build their own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.center_serch:// 搜索
                startActivity(new Intent(My_evaluateActivity.this, SearchHistoreActivity.class));
                break;
            case R.id.zixun_head:// 网页跳转在线咨询
                intent = new Intent();
                intent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                intent.setClass(My_evaluateActivity.this, WebViewResActivity.class);
                startActivity(intent);
                break;
            case R.id.home_unsel:// 主页
                intent.setClass(My_evaluateActivity.this, HomepageActivity.class);
                startActivity(intent);
                break;
            case R.id.quickbuy_unsel:// 快购
                // A userId of 0 means nobody is logged in, so the quick-buy tap goes to
                // LoginActivity instead; both targets get unLogin=1.
                if (user.getUserId() != 0) {
                    intent.setClass(My_evaluateActivity.this, QuicklyAfterPurchase_EntiretyActivity.class);
                    intent.putExtra("unLogin", 1);
                    startActivity(intent);
                } else {
                    intent.setClass(My_evaluateActivity.this, LoginActivity.class);
                    intent.putExtra("unLogin", 1);
                    startActivity(intent);
                }
                break;
            case R.id.zixun:// 网页跳转在线咨询
                Intent i = new Intent();
                i.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
                i.setClass(My_evaluateActivity.this, WebViewResActivity.class);
                startActivity(i);
                break;
            case R.id.cart_unsel:// 购物车
                intent.setClass(My_evaluateActivity.this, NewCart.class);
                startActivity(intent);
                break;
            case R.id.usercenter_unsel:// 验证登录跳转
                // A missing user or userId 0 both count as logged out and lead to the login
                // screen.
                if (user == null || user.getUserId() == 0) {
                    intent.setClass(My_evaluateActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(My_evaluateActivity.this, UserCenter.class);
                    startActivity(intent);
                }
                break;
            // Tab switching is visual only: the tapped tab gets the my_order_btn drawable with
            // white text, and the other tab is reset to a white background with black text.
            case R.id.waiting_evalute:
                waiting_evalute.setBackgroundResource(R.drawable.my_order_btn);
                waiting_evalute.setTextColor(getResources().getColor(R.color.white));
                had_evalute.setBackgroundResource(R.color.white);
                had_evalute.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.had_evalute:
                had_evalute.setBackgroundResource(R.drawable.my_order_btn);
                had_evalute.setTextColor(getResources().getColor(R.color.white));
                waiting_evalute.setBackgroundResource(R.color.white);
                waiting_evalute.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }


    /**
     * Collapses or expands option_layout to match the checkbox. Both branches first turn off the
     * box's focus and click, then run a new AnimotionUpOrDown on it. Checked hides the overlay;
     * unchecked shows it.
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
