/*
 * Shows the VIP recharge screen, loads the products on offer and starts a WeChat payment for the
 * one the user picks. onCreate sizes every view as a fraction of the screen width, then starts two
 * requests: getVipWares fills up to three product cards and getUserVipData shows the membership
 * expiry. onClick moves the selection, held in step between mFrameCurrentSelect and
 * mIntSelectIndex, and toggles the agreement checkbox. It also runs the purchase chain: WeChat
 * installed, valid selection, logged in, item buyable, optional confirm float, then payRunnable
 * creates an order and sends a PayReq. A success callback registered on IndexActivity marks the
 * user as VIP, returns RESULT_OK with "paysuccess" and finishes the screen.
 */
package com.lz.localgamejylxly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.bean.ClickBean;
import com.lz.localgamejylxly.bean.UserAccountBean;
import com.lz.localgamejylxly.bean.VipInfoBean;
import com.lz.localgamejylxly.bean.VipWaresBean;
import com.lz.localgamejylxly.bean.WxPayCreateOrderBean;
import com.lz.localgamejylxly.interfac.IOnBtnClick;
import com.lz.localgamejylxly.interfac.IOnPaySuccess;
import com.lz.localgamejylxly.interfac.IOnWxLoginOrBind;
import com.lz.localgamejylxly.utils.AppManager;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.ClickUtil;
import com.lz.localgamejylxly.utils.FloatShowUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.HttpUtil;
import com.lz.localgamejylxly.utils.LayoutParamsUtil;
import com.lz.localgamejylxly.utils.RequestFailStausUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.lz.lzadutis.utils.ApkFile;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  充值VIP界面
 */
public class CzVipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen width in pixels, read once in onCreate; every size below is width * N / 375 in
     * integer arithmetic, e.g. width 1080 gives 1080 * 57 / 375 = 164 px for the back button
     * width.
     */
    private int mIntScreenWidth;
    /**
     * mFrameCurrentSelect is the card currently drawn with the "on" background; it stays null
     * until setWaresData, the load fallback or a card click sets it, and it always changes
     * together with mIntSelectIndex.
     */
    private FrameLayout mFrameCurrentSelect, mFrameCz1, mFrameCz2, mFrameCz3, mFrameFloat;
    private LinearLayout mLinearPriceCz1, mLinearPriceCz2, mLinearPriceCz3, mLinearStartCz,
            mLinearNotConfirm, mLinearNeedConfirmArea;
    private TextView mTextVipInfo;
    private TextView mTextDesCz1, mTextDesCz2, mTextDesCz3, mTextNameCz1, mTextNameCz2, mTextNameCz3,
            mTextPriceCz1, mTextPriceCz2, mTextPriceCz3, mTextPriceFuhaoCz1, mTextPriceFuhaoCz2,
            mTextPriceFuhaoCz3, mTextOldPriceCz1, mTextOldPriceCz2, mTextOldPriceCz3;
    private View mViewCzJianGe1,mViewCzJianGe2,mViewCzJianGe3,mViewCzJianGe4;
    /**
     * Filled only by a successful getVipWares response; the purchase click reads the item at
     * mIntSelectIndex from it, so it stays null, and purchase is ignored, until products arrive.
     */
    private List<VipWaresBean.ItemsBean> mListWares;
    /**
     * The purchase click returns early while this is negative or not below the list size.
     */
    private int mIntSelectIndex=-1; // 选中的是哪一个 -1表示都没有选中
    private ImageView mImageCheckBox;
    private View mViewCheckBoxBg;
    /**
     * Pixel sizes of the checkbox background: 14dp while unchecked and 16dp while checked, swapped
     * by the checkbox click.
     */
    private int mIntCheckBoxBgUnSelectSize, mIntCheckBoxBgSelectSize;
    /**
     * Agreement checkbox state; it gates purchase only when mStringShow_pay_confirm is "1".
     */
    private boolean mBooleanHasSelectCheckBox;
    /**
     * Copied from IndexActivity in onCreate; stays null when that activity is not held by
     * AppManager, which counts the same as any value other than "1".
     */
    private String mStringShow_pay_confirm; // 是否显示充值确认窗口
    /**
     * Blocks a second order request; set before the create-order request, cleared on network
     * failure or three seconds after a response.
     */
    private boolean isCreateOrder;

    /**
     * Bound to the main looper and used only for the delayed reset of isCreateOrder; its pending
     * callbacks are dropped in finish.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // back
        ImageView iv_back = findViewById(R.id.iv_back);
        // Back button box is 57 by 47 of 375 width units, with a top margin equal to the status
        // bar height so it sits below the translucent status bar.
        LayoutParamsUtil.setFrameLayoutParams(iv_back,mIntScreenWidth * 57 / 375,mIntScreenWidth * 47 / 375,
                new int[]{0, statusBarHeight, 0, 0});
        // Computed in double and then truncated, e.g. width 1080 gives 67.68, which becomes 67 px
        // of horizontal padding.
        int imageBackPaddingH = (int) (mIntScreenWidth * 23.5 / 375.0);
        int imageBackPaddingV = mIntScreenWidth * 15 / 375;
        iv_back.setPadding(imageBackPaddingH,imageBackPaddingV,imageBackPaddingH,imageBackPaddingV);
        iv_back.setOnClickListener(this);
        // kefu
        ImageView iv_kefu = findViewById(R.id.iv_kefu);
        LayoutParamsUtil.setFrameLayoutParams(iv_kefu,mIntScreenWidth * 57 / 375,mIntScreenWidth * 50 / 375,
                new int[]{0, statusBarHeight, 0, 0});
        int imageKefuPaddingH = mIntScreenWidth * 14 / 375;
        int imageKefuPaddingV = mIntScreenWidth * 12 / 375;
        iv_kefu.setPadding(imageKefuPaddingH,imageKefuPaddingV,imageKefuPaddingH,imageKefuPaddingV);
        iv_kefu.setOnClickListener(this);
        ImageView iv_top1 = findViewById(R.id.iv_top1);
        LayoutParamsUtil.setFrameLayoutParams(iv_top1,-1,mIntScreenWidth * 183 / 375,null);
        ImageView iv_top2 = findViewById(R.id.iv_top2);
        LayoutParamsUtil.setLinearLayoutParams(iv_top2,-1,mIntScreenWidth * 179 / 375,null);
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        LayoutParamsUtil.setFrameLayoutParams(mTextVipInfo,-1,-1,new int[]{
                mIntScreenWidth * 49 / 375,mIntScreenWidth * 158 / 375,0,0
        });

        // 充值模块
        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);
        mTextDesCz1 = findViewById(R.id.tv_des_cz1);
        mTextDesCz2 = findViewById(R.id.tv_des_cz2);
        mTextDesCz3 = findViewById(R.id.tv_des_cz3);
        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);
        mLinearPriceCz1 = findViewById(R.id.ll_price_cz1);
        mLinearPriceCz2 = findViewById(R.id.ll_price_cz2);
        mLinearPriceCz3 = findViewById(R.id.ll_price_cz3);
        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);
        mTextPriceFuhaoCz1 = findViewById(R.id.tv_prive_fuhao_cz1);
        mTextPriceFuhaoCz2 = findViewById(R.id.tv_prive_fuhao_cz2);
        mTextPriceFuhaoCz3 = findViewById(R.id.tv_prive_fuhao_cz3);
        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);
        // Old prices are drawn struck through, because the card shows them as the price before
        // discount.
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mViewCzJianGe1 = findViewById(R.id.view_cz_jiange1);
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        mViewCzJianGe4 = findViewById(R.id.view_cz_jiange4);
        // All three cards get the same sizing before any product data arrives; getVipWares later
        // only hides cards or fills in text.
        setPriceParams(mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceFuhaoCz1,
                mTextPriceCz1,mTextOldPriceCz1);
        setPriceParams(mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceFuhaoCz2,
                mTextPriceCz2,mTextOldPriceCz2);
        setPriceParams(mFrameCz3,mTextDesCz3,mTextNameCz3,mLinearPriceCz3,mTextPriceFuhaoCz3,
                mTextPriceCz3,mTextOldPriceCz3);

        // mLinearStartCz must be assigned before getVipWares runs, because its success handler
        // attaches the click listener to this view.
        mLinearStartCz = findViewById(R.id.ll_lijikaitong);
        getVipWares();
        mFrameFloat = findViewById(R.id.fl_float);

        // 服务协议
        TextView tv_huiyuanxieyi = findViewById(R.id.tv_huiyuanxieyi);
        TextView tv_yonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        tv_huiyuanxieyi.setOnClickListener(this);
        tv_yonghuxieyi.setOnClickListener(this);
        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        FrameLayout flCheckBox = findViewById(R.id.fl_check_box);
        mImageCheckBox = findViewById(R.id.iv_check_box);
        mViewCheckBoxBg = findViewById(R.id.view_check_box_bg);
        // The checkbox starts unchecked: no tick image, the resource oval, and the smaller 14dp
        // size, matching mBooleanHasSelectCheckBox = false.
        mImageCheckBox.setImageDrawable(null);
        mViewCheckBoxBg.setBackgroundResource(R.drawable.oval_not_confirm);
        mIntCheckBoxBgUnSelectSize = ScreenUtils.dp2px(this,14);
        mIntCheckBoxBgSelectSize = ScreenUtils.dp2px(this,16);
        LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg,mIntCheckBoxBgUnSelectSize,mIntCheckBoxBgUnSelectSize,null);
        TextView tv_huiyuanxieyi_confirm = findViewById(R.id.tv_huiyuanxieyi_confirm);
        tv_huiyuanxieyi_confirm.setOnClickListener(this);
        mBooleanHasSelectCheckBox=false;
        flCheckBox.setOnClickListener(this);
        // The confirm flag is read from the IndexActivity instance that AppManager holds, not from
        // this activity's intent.
        Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (indexActivity!=null){
            mStringShow_pay_confirm = ((IndexActivity) indexActivity).getmStringShow_pay_confirm();
        }
        // "1" shows the area with the agreement checkbox and makes the purchase click require it;
        // any other value, including null, shows the plain area.
        if ("1".equals(mStringShow_pay_confirm)){ // 需要确认协议界面
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        }else {
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }
        ScrollView scrollview = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollview);
        getUserVipData();
    }

    /**
     * Sizes one card's children: the card is 114 by 124 width units, e.g. 334 by 357 px at width
     * 1080, and the texts are placed by top margins inside it.
     */
    private void setPriceParams(FrameLayout frame,TextView des,TextView name,LinearLayout llprice,
                                TextView fuhao,TextView price,TextView oldprice){
        LayoutParamsUtil.setLinearLayoutParams(frame,mIntScreenWidth * 114 / 375,mIntScreenWidth * 124 / 375,null);

        // The negative top margin of 6 units lifts the tag label above the card's top edge.
        LayoutParamsUtil.setFrameLayoutParams(des,mIntScreenWidth * 70 / 375,mIntScreenWidth * 20 / 375,new int[]{
               0,-mIntScreenWidth * 6 / 375,0,0
        });
        // Auto-size lets the tag text shrink from 14 to 8 units in 1 px steps so longer tags still
        // fit the 70 by 20 box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(des, mIntScreenWidth * 8 / 375,
                mIntScreenWidth * 14 / 375, 1, TypedValue.COMPLEX_UNIT_PX);
        LayoutParamsUtil.setFrameLayoutParams(name,mIntScreenWidth * 80 / 375,-1,new int[]{
                0,mIntScreenWidth * 22 / 375,0,0
        });
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(name, mIntScreenWidth * 8 / 375,
                mIntScreenWidth * 15 / 375, 1, TypedValue.COMPLEX_UNIT_PX);

        // 充值-----
        fuhao.setTextSize(TypedValue.COMPLEX_UNIT_PX,mIntScreenWidth * 19 / 375);
        // The price is capped at 70 units of width, so a long price shrinks from 27 toward 8 units
        // instead of overflowing the card.
        price.setMaxWidth(mIntScreenWidth * 70 / 375);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(price, mIntScreenWidth * 8 / 375,
                mIntScreenWidth * 27 / 375, 1, TypedValue.COMPLEX_UNIT_PX);
        LayoutParamsUtil.setFrameLayoutParams(llprice,-1,-1,new int[]{0,mIntScreenWidth * 50 / 375,0,0});

        // 原始价格
        LayoutParamsUtil.setFrameLayoutParams(oldprice,-1,-1,new int[]{0,mIntScreenWidth * 90 / 375,0,0});
        oldprice.setTextSize(TypedValue.COMPLEX_UNIT_PX,mIntScreenWidth * 13 / 375);
    }

    /**
     * 获取VIP可供充值的产品
     */
    private void getVipWares(){
        // Posts action getVipWares; on status 0 the number of items decides how many cards stay
        // visible.
        HashMap<String, String> map = new HashMap<>();
        map.put("action","getVipWares");
        HttpUtil.getInstance().postFormRequest(this,"https://app.vipdemo.example//miniapp/com/vip/vip.ashx",
                map,"", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body, a null parse or an empty item list ends here silently;
                        // the purchase button then never gets a listener, so taps on it do
                        // nothing.
                        if (TextUtils.isEmpty(result)) return;
                        VipWaresBean vipWaresBean = mGson.fromJson(result, VipWaresBean.class);
                        if (vipWaresBean==null) return;
                        if (vipWaresBean.getStatus()==0){
                            mListWares = vipWaresBean.getItems();
                            if (mListWares==null || mListWares.size()<=0) return;
                            // One item hides cards 2 and 3 with separators 2 and 3; two items hide
                            // card 3 and separator 3; three or more fill all three cards, and
                            // items past the third are never shown.
                            if (mListWares.size()==1){
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe2.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,
                                        mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1);
                            }else if (mListWares.size()==2){
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,
                                        mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1);
                                setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,
                                        mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2);
                            }else {
                                setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,
                                        mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1);
                                setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,
                                        mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2);
                                setWaresData(mListWares.get(2),mFrameCz3,mTextDesCz3,
                                        mTextNameCz3,mLinearPriceCz3,mTextPriceCz3,mTextOldPriceCz3);
                            }

                            // If no item was marked buyable, setWaresData left the selection
                            // empty, so card 1 is selected anyway; the canbuy "0" check at
                            // purchase then shows its buymsg.
                            if (mFrameCurrentSelect==null){ // 如果都没选中
                                mIntSelectIndex=0;
                                mFrameCurrentSelect = mFrameCz1;
                                mFrameCz1.setBackgroundResource(R.drawable.bg_vip_price_on);
                            }
                            // The purchase listener is attached only after a successful load, so
                            // the purchase click can rely on mListWares being set.
                            mLinearStartCz.setOnClickListener(CzVipActivity.this);
                        }else {
                            // A non-zero status is handed to RequestFailStausUtil together with
                            // the raw response.
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) { }
                });
    }

    /**
     *  设置商品数据
     */
    private void setWaresData(VipWaresBean.ItemsBean itemsBean,FrameLayout frame,TextView des,TextView name,
                              LinearLayout llprice,TextView price,TextView oldPrice){
        // A null item hides its card and attaches no click listener to it.
        if (itemsBean==null){
            frame.setVisibility(View.GONE);
            return;
        }
        frame.setVisibility(View.VISIBLE);
        // Cards are filled in order 1, 2, 3, so the first item with canbuy "1" wins the selection,
        // e.g. canbuy values "0", "1", "1" select card 2 with index 1 and draw cards 1 and 3 as
        // off.
        if ("1".equals(itemsBean.getCanbuy()) && mFrameCurrentSelect==null){
            mFrameCurrentSelect = frame;
            mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_vip_price_on);
            if (frame==mFrameCz1){
                mIntSelectIndex=0;
            }else if (frame==mFrameCz2){
                mIntSelectIndex=1;
            }else if (frame==mFrameCz3){
                mIntSelectIndex=2;
            }
        }else {
            frame.setBackgroundResource(R.drawable.bg_vip_price_off);
        }
        // Every shown card is clickable, including items that cannot be bought; that case is
        // rejected later at purchase.
        frame.setOnClickListener(this);

        String tag = itemsBean.getTag(); // 标注
        if (!TextUtils.isEmpty(tag)){
            des.setVisibility(View.VISIBLE);
            // Server texts arrive URL-encoded and are decoded before display.
            des.setText(URLDecoder.decode(tag));
        }else {
            // INVISIBLE rather than GONE keeps the tag's space, so the names and prices sit at the
            // same height on every card.
            des.setVisibility(View.INVISIBLE);
        }
        String waresname = itemsBean.getWaresname(); // 名称
        if (!TextUtils.isEmpty(waresname)){
            name.setText(URLDecoder.decode(waresname));
        }else {
            name.setText("");
        }
        String nprice = itemsBean.getNprice(); // 价格
        if (!TextUtils.isEmpty(nprice)){
            price.setText(URLDecoder.decode(nprice));
            llprice.setVisibility(View.VISIBLE);
        }else {
            // An empty price hides the price row but leaves the earlier price text in it.
            llprice.setVisibility(View.INVISIBLE);
        }
        String oprice = itemsBean.getOprice();
        if (!TextUtils.isEmpty(oprice)){
            // The old price gets its currency prefix here, while the new price's symbol is a
            // separate view sized in setPriceParams.
            oldPrice.setText("¥ "+URLDecoder.decode(oprice));
        }else {
            oldPrice.setText("");
        }
    }

    /**
     * Removing pending callbacks keeps the delayed isCreateOrder reset from running after the
     * screen has closed; the payment success path also ends here.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // When the check reports true the click is dropped before any branch runs.
        if (mAntiShake.check(v)) return;
        int viewId = v.getId();
        if (viewId==R.id.iv_back){
            finish();
        }else if (viewId==R.id.fl_cz1){
            // Card clicks switch the "on" background from the previous card to this one and set
            // the matching index; buyability is not checked here.
            if (mFrameCurrentSelect!=null){
                mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_vip_price_off);
            }
            mFrameCurrentSelect = mFrameCz1;
            mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_vip_price_on);
            mIntSelectIndex=0;
        }else if (viewId==R.id.fl_cz2){
            if (mFrameCurrentSelect!=null){
                mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_vip_price_off);
            }
            mFrameCurrentSelect = mFrameCz2;
            mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_vip_price_on);
            mIntSelectIndex=1;
        }else if (viewId==R.id.fl_cz3){
            if (mFrameCurrentSelect!=null){
                mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_vip_price_off);
            }
            mFrameCurrentSelect = mFrameCz3;
            mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_vip_price_on);
            mIntSelectIndex=2;
        }else if (viewId==R.id.iv_kefu){
            // Customer service needs the WeChat app installed and is then routed through ClickUtil
            // with method "OpenWxfk".
            if(!ApkFile.isAPKinstall(this, "com.tencent.mm")){
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            ClickBean clickBean=new ClickBean();
            clickBean.setMethod("OpenWxfk");
            ClickUtil.click(this,clickBean);
        }else if (viewId==R.id.fl_check_box){
            // Checking swaps in the tick image and a filled oval built in code at 16dp; unchecking
            // restores the resource oval at 14dp, and the flag flips at the end.
            if (mBooleanHasSelectCheckBox){
                mImageCheckBox.setImageDrawable(null);
                mViewCheckBoxBg.setBackgroundResource(R.drawable.oval_not_confirm);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg,mIntCheckBoxBgUnSelectSize,mIntCheckBoxBgUnSelectSize,null);
            }else {
                mImageCheckBox.setImageResource(R.mipmap.g);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(Color.parseColor("#fc9f3b"));
                mViewCheckBoxBg.setBackground(drawable);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg,mIntCheckBoxBgSelectSize,mIntCheckBoxBgSelectSize,null);
            }
            mBooleanHasSelectCheckBox=!mBooleanHasSelectCheckBox;
        }else if(viewId==R.id.ll_lijikaitong){ // 立即开通
            // Purchase checks run in this order: WeChat installed, valid index, loaded list, index
            // within the list, WeChat login, non-null item, buyable item; each failure returns
            // without a request.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            if (mIntSelectIndex<0) return;
            if (mListWares==null || mListWares.size()<=0) return;
            if (mListWares.size()<=mIntSelectIndex) return;
            if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()){
                // A user who is not logged in gets the login float; its callback only hides and
                // clears the float, so the user must tap purchase again.
                FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                });
                return;
            }
            VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
            if (itemsBean==null) return;
            // Only canbuy "0" blocks the purchase, showing the decoded buymsg when one is present;
            // any other value, including null, goes on to payment.
            if ("0".equals(itemsBean.getCanbuy())){ // 不能被购买
                String buymsg = itemsBean.getBuymsg();
                if (!TextUtils.isEmpty(buymsg)){
                    ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                }
                return;
            }
            // Built on each click and capturing the chosen item, so a confirm float that is
            // answered later still pays for the item selected at click time.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // A run while a request is in flight, or within three seconds of its response,
                    // is dropped.
                    if (isCreateOrder) return;
                    isCreateOrder=true;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("waresid",itemsBean.getWaresid());
                    HttpUtil.getInstance().postFormRequest(CzVipActivity.this,
                            "https://app.vipdemo.example//miniapp/com/vip/pay/wx/createOrder.ashx",
                            map,"",new HttpUtil.DataCallBack() {
                                @Override
                                public void requestSuccess(String result) throws Exception {
                                    // The reset is scheduled before parsing, so the empty, invalid
                                    // and error-status returns below still release the guard after
                                    // three seconds.
                                    if (mHandler!=null){
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isCreateOrder=false;
                                            }
                                        },3000);
                                    }
                                    if (TextUtils.isEmpty(result)) return;
                                    WxPayCreateOrderBean createOrderBean = mGson.fromJson(result, WxPayCreateOrderBean.class);
                                    if (createOrderBean==null) return;
                                    if (createOrderBean.getStatus()==0){
                                        WxPayCreateOrderBean.OrderDataBean orderData = createOrderBean.getOrderData();
                                        if (orderData==null) return;
                                        String appid = orderData.getAppid();
                                        String partnerid = orderData.getPartnerid(); // 商户号
                                        String prepayid = orderData.getPrepayid(); // 预支付交易会话ID
                                        String packagevalue = orderData.getPackagevalue(); // 扩展字段
                                        String noncestr = orderData.getNoncestr(); // 随机字符串
                                        String timestamp = orderData.getTimestamp(); // 时间戳
                                        String sign = orderData.getSign();
                                        String orderid = orderData.getOrderid();
                                        // All eight order fields must be non-empty; any missing
                                        // one ends the flow silently with no message.
                                        if (TextUtils.isEmpty(appid)) return;
                                        if (TextUtils.isEmpty(partnerid)) return;
                                        if (TextUtils.isEmpty(prepayid)) return;
                                        if (TextUtils.isEmpty(packagevalue)) return;
                                        if (TextUtils.isEmpty(noncestr)) return;
                                        if (TextUtils.isEmpty(timestamp)) return;
                                        if (TextUtils.isEmpty(sign)) return;
                                        if (TextUtils.isEmpty(orderid)) return;
                                        // The API object is created and registered with the appid
                                        // from the server response rather than a fixed value, and
                                        // only then is the request sent.
                                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(CzVipActivity.this, appid, false);
                                        iwxapi.registerApp(appid);
                                        PayReq payReq = new PayReq();
                                        payReq.appId = appid;
                                        payReq.partnerId = partnerid;
                                        // prepayid, packagevalue and sign are URL-decoded, while
                                        // appid, partnerid, noncestr and timestamp are passed
                                        // exactly as received.
                                        payReq.prepayId = URLDecoder.decode(prepayid);
                                        payReq.packageValue = URLDecoder.decode(packagevalue);
                                        payReq.nonceStr = noncestr;
                                        payReq.timeStamp = timestamp;
                                        payReq.sign = URLDecoder.decode(sign);
                                        payReq.extData = orderid; // 传递系统定义的订单号 给外部使用
                                        iwxapi.sendReq(payReq);
                                        // The success callback is set on IndexActivity only after
                                        // the request is sent; without that activity no callback
                                        // exists and this screen stays open after paying.
                                        Activity indexAct = AppManager.getInstance().getActivity(IndexActivity.class);
                                        if (indexAct!=null){
                                            ((IndexActivity) indexAct).setiOnPaySuccess(new IOnPaySuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    // On payment success the local VIP flag is set, and
                                                    // RESULT_OK with "paysuccess" true goes back to the
                                                    // caller before finish.
                                                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                                                    ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                                    Intent intent = new Intent();
                                                    intent.putExtra("paysuccess",true);
                                                    CzVipActivity.this.setResult(Activity.RESULT_OK,intent);
                                                    finish();
                                                }
                                            });
                                        }
                                    }else {
                                        // An error status is handed to RequestFailStausUtil with
                                        // an extra true argument, unlike the other two requests in
                                        // this class.
                                        RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result,true);
                                    }
                                }

                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    // A network failure clears the guard at once, so the user can
                                    // retry without the three-second wait.
                                    isCreateOrder=false;
                                }
                            });
                }
            };
            // In confirm mode the agreement must be checked first; the float then shows the
            // decoded price and name, and its button runs payRunnable.
            if ("1".equals(mStringShow_pay_confirm)){ // 需要显示确认窗口
                if (!mBooleanHasSelectCheckBox){ // 没有确认
                    ToastUtils.showShortToast("请先同意会员服务协议");
                    return;
                }

                // 显示确认窗口
                String nprice = itemsBean.getNprice(); // 价格
                // An empty price or name becomes an empty string in the float rather than null.
                String price = TextUtils.isEmpty(nprice)?"":URLDecoder.decode(nprice);
                String waresname = itemsBean.getWaresname(); // 名称
                String name = !TextUtils.isEmpty(waresname)?URLDecoder.decode(waresname):"";
                FloatShowUtil.showConfirmPayFloat(this, mFrameFloat, price,name, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... os) {
                        payRunnable.run();
                    }
                });
            }else {
                payRunnable.run();
            }
        }else if(viewId==R.id.tv_huiyuanxieyi || viewId==R.id.tv_huiyuanxieyi_confirm){ // vip服务协议
            // Both agreement links open the same remote page through ClickUtil method "WebView",
            // with the url passed as a JSON config string.
            try {
                ClickBean clickBean=new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebView");
                jsonObject.put("url", "https://app.vipdemo.example//miniapp/com/page/vip_fwxy.aspx");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this,clickBean);
            } catch (JSONException e) {
                // JSONException can only come from put here; it is printed and the page is not
                // opened.
                e.printStackTrace();
            }
        }else if (viewId==R.id.tv_yonghuxieyi){ // 用户协议
            // The user agreement is a bundled asset page opened with method
            // "WebViewWithoutParams".
            try {
                ClickBean clickBean=new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this,clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取VIP用户信息
     *  Status：返回状态，错误为其他非0 的状态号
     *  IsVip：是否是VIP，0不是，1是
     *  Expire_date：会员到期时间
     */
    public void getUserVipData(){
        // Without a WeChat login the expiry text is cleared and no request is made.
        if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()){ // 没有登陆微信
            mTextVipInfo.setText("");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action","getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this,"https://app.vipdemo.example//miniapp/com/vip/vip.ashx",
                map,"",new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) return;
                        VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                        if (vipInfoBean.getStatus()==0){
                            String isvip = vipInfoBean.getIsvip();
                            // The cached VIP flag is rewritten from every successful response: "1"
                            // stores true, anything else stores false.
                            SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));
                            if ("1".equals(isvip)){
                                String expire_date = vipInfoBean.getExpire_date();
                                // The expiry date is shown as received, with no decoding, unlike
                                // the product texts.
                                mTextVipInfo.setText("VIP到期时间："+expire_date);
                            }else {
                                mTextVipInfo.setText("");
                            }
                        }else {
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // On network failure a toast is shown and the expiry text keeps its
                        // previous value.
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }
                });
    }
}
