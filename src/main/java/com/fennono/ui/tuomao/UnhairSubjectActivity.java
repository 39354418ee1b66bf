/*
 * Builds a promotional page whose colours, images, labels, button visibility and link targets all
 * come from one GET response, with a paged list of recommended goods below them. getData loads the
 * page and the first goods page. Lifting a finger from the scroll view schedules a handler check
 * one second later; if the bottom of the content is then in view, getGoods appends the next page.
 * A separate request fills the share payload. The reward image either opens the share screen,
 * follows a link or asks for login, and the results of those screens reload the page or report a
 * finished share. pageNo, totalPage, adapter, is_got and the link fields are shared between the
 * network callbacks and the click and scroll handlers.
 */
package com.fennono.ui.tuomao;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.constant.HttpConstants;
import com.fennono.event.RefreshUnhairEvent;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.GoodsBean;
import com.fennono.model.RequestResult;
import com.fennono.model.SerializableHashMap;
import com.fennono.model.Share;
import com.fennono.model.UserInfo;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.util.GsonUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.UriUtils;
import com.fennono.widget.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UnhairSubjectActivity extends BaseActivity {

	@BindView(R.id.top_img)
	SimpleDraweeView topImg;
	@BindView(R.id.sub_img)
	SimpleDraweeView subImg;
	@BindView(R.id.rule_money_img)
	SimpleDraweeView ruleMoneyImg;
	@BindView(R.id.middle_img)
	SimpleDraweeView middleImg;
	@BindView(R.id.middle_description)
	SimpleDraweeView middleDescription;
	@BindView(R.id.invite_bg_img)
	SimpleDraweeView inviteBgImg;
	@BindView(R.id.layout_invite)
	FrameLayout layoutInvite;
	@BindView(R.id.text_label_1)
	TextView textLabel1;
	@BindView(R.id.value_1)
	TextView value1;
	@BindView(R.id.value_1_unit)
	TextView value1unit;
	@BindView(R.id.text_label_2)
	TextView textLabel2;
	@BindView(R.id.value_2)
	TextView value2;
	@BindView(R.id.value_2_unit)
	TextView value2unit;
	@BindView(R.id.bottom_title)
	SimpleDraweeView bottomTitle;
	@BindView(R.id.button_1_img)
	Button button1Img;
	@BindView(R.id.button_2_img)
	Button button2Img;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.listView)
	ListViewForScrollView listView;
	@BindView(R.id.layout_child)
	LinearLayout layoutChild;
	@BindView(R.id.scrollView)
	ScrollView scrollView;
	@BindView(R.id.tv_no_data)
	TextView tvNoData;

	/**
	 * Rewritten by every successful getData. Besides the two buttons, it also decides whether
	 * tapping the reward image opens sharing (1) or follows get_btn_url (any other value).
	 */
	private int is_got; // 为 1 时显示两个按钮
	private String get_btn_url; // 领取返利按钮link
	private String button_1_url; // 规则按钮link
	private String button_2_url; // 风向标按钮link

	/**
	 * Holds only the goods embedded in the getData response; pages fetched by getGoods go straight
	 * into the adapter, not into this list.
	 */
	private List<GoodsBean> goodses = null;

	/**
	 * Stays null until an initShare request succeeds; onClick checks it before opening the share
	 * screen.
	 */
	private Share share;
	private QuickAdapter<GoodsBean> adapter;

	/**
	 * The page whose goods were last requested; page 1 is the one embedded in the getData
	 * response.
	 */
	private int pageNo = 1;
	/**
	 * Starts at 2 so the first scroll to the bottom can ask for page 2 before the server has
	 * reported a count; each getGoods reply then overwrites it.
	 */
	private int totalPage = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unhair_subject);
		setTitle(R.string.activity_title_unhair_subject);
		listView.setFocusable(false);
		// getData and initShare start independent requests, and either reply may arrive first.
		getData();
		initShare();
		pullUp();
		// Registered until onDestroy, so the RefreshUnhairEvent that the questionnaire posts while
		// it is in front reloads this page.
		EventBus.getDefault().register(this);
	}

	/**
	 * Returning false leaves normal scrolling to the scroll view. Every ACTION_UP queues its own
	 * message, so the bottom check reads the position 1000 ms after the lift rather than at it.
	 */
	private void pullUp() {
		scrollView.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				handler.sendMessageDelayed(new Message(), 1000);
				break;
			}
			return false;
		});
	}

	private void getData() {
		// A logged-out user is sent as uid 0.
		int uid = 0;
		if (LoginHelper.isLogin()) {
			UserInfo userInfo = LoginHelper.getUserInfo();
			uid = userInfo.getUid();
		}

		int marchAct = getIntent().getIntExtra("marchAct", 0);

		Map<String, Object> params = new HashMap<String, Object>();

		Bundle bundle = getIntent().getExtras();
		// With an "apiParams" extra, its map becomes the request map and receives uid and marchAct
		// as well; otherwise the fresh empty map is used.
		if (bundle != null && bundle.get("apiParams") != null){
			//	取出apiParams
			SerializableHashMap serializableHashMap = (SerializableHashMap) bundle.get("apiParams");
			 params = serializableHashMap.getMap();
		}

		params.put("uid", uid);
		// marchAct is sent only when positive; the default 0 leaves it out.
		if (marchAct > 0)
			params.put("marchAct", marchAct);
		HttpRequest.getInstance(this).get(API.TUO_MAO, params, new ResponseListener() {

			@Override
			public void onSuccess(RequestResult result) {
				try {
					// A failed result leaves the page as it is. A JSONException from any get call
					// skips every step after it.
					if (result.isSuccess()) {
						JSONObject data = new JSONObject(result.getResult().toString());

						if (!data.isNull("bg_color")) {
							// Color.parseColor takes forms such as "#FF5500" or "#80FF5500".
							layoutChild.setBackgroundColor(Color.parseColor(data.getString("bg_color")));// 背景色
						}

						if (!data.isNull("title")) {
							setTitle(data.getString("title")); // 标题
						}
						if (!data.isNull("bg_color")) {

						}
						if (!data.isNull("top_img")) {
							topImg.setImageURI(Uri.parse(data.getString("top_img")));
						}
						if (!data.isNull("sub_img")) {
							subImg.setImageURI(Uri.parse(data.getString("sub_img")));
						}
						if (!data.isNull("rule_money_img")) {
							ruleMoneyImg.setImageURI(Uri.parse(data.getString("rule_money_img")));
						}
						if (!data.isNull("middle_img")) {
							middleImg.setImageURI(Uri.parse(data.getString("middle_img")));
						}
						if (!data.isNull("middle_description")) {
							middleDescription.setImageURI(Uri.parse(data.getString("middle_description")));
						}
						// The invite block is shown only when an image is given. Other fields are
						// simply left unchanged when absent, so values from an earlier load stay
						// on screen.
						if (!data.isNull("invite_bg_img")) {
							inviteBgImg.setImageURI(Uri.parse(data.getString("invite_bg_img")));
							layoutInvite.setVisibility(View.VISIBLE);
						} else {
							layoutInvite.setVisibility(View.GONE);
						}
						if (!data.isNull("text_label_1")) {
							textLabel1.setText(data.getString("text_label_1"));
						}
						if (!data.isNull("value_1")) {
							value1.setText(data.getString("value_1"));
						}
						if (!data.isNull("value_1_color")) {
							value1.setTextColor(Color.parseColor(data.getString("value_1_color"))); // 数值颜色
						}
						if (!data.isNull("value_1_unit")) {
							value1unit.setText(data.getString("value_1_unit"));
						}
						if (!data.isNull("text_label_2")) {
							textLabel2.setText(data.getString("text_label_2"));
						}
						if (!data.isNull("value_2")) {
							value2.setText(data.getString("value_2"));
						}
						if (!data.isNull("value_2_color")) {
							value2.setTextColor(Color.parseColor(data.getString("value_2_color"))); // 数值颜色
						}
						if (!data.isNull("value_2_unit")) {
							value2unit.setText(data.getString("value_2_unit"));
						}
						if (!data.isNull("bottom_title")) {
							bottomTitle.setImageURI(Uri.parse(data.getString("bottom_title")));
						}

						// 按钮图片
						is_got = data.getInt("is_got");
						// getInt throws when "is_got" is missing, which also skips the links and
						// the goods below.
						if (is_got == 1) {
							button1Img.setVisibility(View.VISIBLE);
							button2Img.setVisibility(View.VISIBLE);
						} else {
							button1Img.setVisibility(View.GONE);
							button2Img.setVisibility(View.GONE);
						}

						// A link absent from this response keeps the value from the previous load.
						if (!data.isNull("get_btn_url")) {
							get_btn_url = data.getString("get_btn_url");
						}
						if (!data.isNull("button_1_url")) {
							button_1_url = data.getString("button_1_url");
						}
						if (!data.isNull("button_2_url")) {
							button_2_url = data.getString("button_2_url");
						}

						// Each run builds a fresh adapter, replacing goods that getGoods appended
						// earlier, so paging starts again after the first page.
						if (!data.isNull("recommendGoods")) {
							// Page numbering restarts here, but totalPage keeps the count from the
							// last getGoods reply.
							pageNo = 1;
							goodses = GsonUtils.fromJson(data.getString("recommendGoods"),
									new TypeToken<List<GoodsBean>>() {
									}.getType());
							initAdapter();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, Throwable t) {
				;
			}
		});
	}

	/**
	 * The reward image has three outcomes. Logged out, it opens login. Logged in with is_got 1, it
	 * opens sharing, or requests the share data again if none has arrived yet, so the user must
	 * tap once more. Logged in with another is_got, it follows get_btn_url. Login and sharing use
	 * the same request code; onActivityResult tells them apart by result code.
	 */
	@OnClick({ R.id.rule_money_img, R.id.button_1_img, R.id.button_2_img })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rule_money_img : // 我要返利
			if (LoginHelper.isLogin()) {
				if (is_got == 1) {
					if (share != null) {
						Intent intent = new Intent();
						intent.putExtra("Share", share);
						intent.setClass(this, ShareActivity.class);
						startActivityForResult(intent, Constants.REQUEST_CODE);
					} else {
						initShare();
					}
				} else {
					UriUtils.getInstance(context).openActivity(get_btn_url);
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, Constants.REQUEST_CODE);
			}
			break;
		case R.id.button_1_img : // 规则按钮
			UriUtils.getInstance(context).openActivity(button_1_url);
			break;
		case R.id.button_2_img : // 风向标按钮
			UriUtils.getInstance(context).openActivity(button_2_url);
			break;
		default :
			break;
		}
	}

	/**
	 * Called on each getData that carries goods; the new adapter and click listener replace the
	 * old ones, and the list then shows only goodses until pages are appended.
	 */
	private void initAdapter() {
		adapter = new QuickAdapter<GoodsBean>(this, R.layout.list_item_home_goods) {
			@Override
			protected void convert(BaseAdapterHelper helper, GoodsBean item) {
				SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
				// The image is set only for a non-blank URL.
				if (!StringUtils.isBlank(item.getList_img_src())) {
					Uri uri = Uri.parse(item.getList_img_src());
					simpleDraweeView.setImageURI(uri);
				}
				helper.setText(R.id.tv_name, item.getGood_name());

				String format = getResources().getString(R.string.format_cny_sub);
				// Both prices go through formatPrice and then the format_cny_sub template; the
				// original price is then drawn struck through.
				helper.setText(R.id.tv_price, String.format(format, StringUtils.formatPrice(item.getSale_price())));
				helper.setText(R.id.tv_original_price, String.format(format, StringUtils.formatPrice(item.getOriginal_price())));

				((TextView) helper.getView(R.id.tv_original_price)).getPaint().setStrikeThruText(true);

				TextView tvBuyPersonNum = helper.getView(R.id.tv_buy_person_num);
				if (item.getBuy_person_num() != null) {
					tvBuyPersonNum.setVisibility(View.VISIBLE);
					format = getResources().getString(R.string.format_read_num);
					tvBuyPersonNum.setText(String.format(format, item.getRead_num()));
				} else {
					// INVISIBLE, not GONE, keeps the row's layout the same whether or not the
					// count is shown.
					tvBuyPersonNum.setVisibility(View.INVISIBLE);
				}

			}
		};
		adapter.addAll(goodses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The position indexes the adapter, so rows from appended pages resolve as well.
			GoodsBean goods = adapter.getItem(position);

			Intent intent = new Intent();
			intent.putExtra("good_id", goods.getGood_id());
			intent.setClass(this, GoodsDetailsActivity.class);
			startActivity(intent);
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The bottom is reached when the content height is no more than the scroll offset plus
			// the viewport height. For example, content 2400 tall, scrollY 1600 and height 800
			// gives 2400 <= 2400, so the next page loads.
			int measuredHeight = layoutChild.getMeasuredHeight();
			int height = scrollView.getScrollY() + scrollView.getHeight();
			if (layoutChild != null && measuredHeight <= height) {
				// No list to append to until the first page has arrived.
				if (adapter != null && totalPage > pageNo) {
					progressBar.setVisibility(View.VISIBLE);
					tvNoData.setVisibility(View.GONE);
					// The page number is advanced before the request, and getGoods reads it from
					// the field.
					pageNo = pageNo + 1;
					getGoods();
				}
			}
		}
	};


	private void getGoods() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Requests pageNo with HttpConstants.PAGE_SIZE items per page.
		params.put("pageNo", pageNo);
		params.put("length", HttpConstants.PAGE_SIZE);
		HttpRequest.getInstance(this).post(API.TUOMAO_LIST, params, new ResponseListener() {

			@Override
			public void onSuccess(RequestResult result) {
				if (result.isSuccess()) {
					// 总分页数
					totalPage = result.getPage().getTotalPage();
					// Items are appended only when the requested page is within the reported
					// count, or when the count is zero or less. For example, totalPage 3 with
					// pageNo 4 drops the list.
					if ((totalPage >= pageNo) || (totalPage <= 0)) {
						List<GoodsBean> list = GsonUtils.fromJson(result.getResult().toString(),
								new TypeToken<List<GoodsBean>>() {
								}.getType());
						if (list != null) {
							adapter.addAll(list);
						}
					}
				}

				// The spinner is hidden after every reply, whether it succeeded or failed.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int errorNo, Throwable t) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both startActivityForResult calls use this request code.
		if (requestCode == Constants.REQUEST_CODE) {
			if (resultCode == Constants.RESULT_CODE_LOGIN_SUCCESS) { // 登陆成功
				// After login the page and the share data are fetched again, because the earlier
				// requests went out with uid 0.
				getData();
				initShare();
			} else if (resultCode == Constants.RESULT_CODE_SHARE_COMPETE) { // 分享成功
				// Sharing completed, so the server is told before the page is reloaded.
				winTuomaoCoupon();
			}
		}
	}

	/**
	 * Sends the current uid to the share-success endpoint. Only on success is the page reloaded,
	 * so is_got, the buttons and the links reflect the new state; failures are ignored.
	 */
	private void winTuomaoCoupon() {
		int uid = 0;
		if (LoginHelper.isLogin()) {
			UserInfo userInfo = LoginHelper.getUserInfo();
			uid = userInfo.getUid();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		HttpRequest.getInstance(this).get(API.SHARE_SUCCESS_CALLBACK, params, new ResponseListener() {

			@Override
			public void onSuccess(RequestResult result) {
				if (result.isSuccess()) {
					getData();
				}
			}

			@Override
			public void onFailure(int errorNo, Throwable t) {
				;
			}
		});
	}

	/**
	 * Fetches the share payload for the current uid; it needs all four keys "url", "title", "text"
	 * and "imgUrl".
	 */
	private void initShare() {
		int uid = 0;
		if (LoginHelper.isLogin()) {
			UserInfo userInfo = LoginHelper.getUserInfo();
			uid = userInfo.getUid();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		HttpRequest.getInstance(this).get(API.getShare, params, new ResponseListener() {

			@Override
			public void onSuccess(RequestResult result) {
				if (result.isSuccess()) {
					try {
						JSONObject data = new JSONObject(result.getResult().toString());
						share = new Share();
						share.setUrl(data.getString("url"));
						share.setTitle(data.getString("title"));
						share.setText(data.getString("text"));
						share.setImgUrl(data.getString("imgUrl"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, Throwable t) {
				;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * MAIN mode delivers the event on the main thread, so getData's callbacks and views work as
	 * they do from onCreate.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshUnhairEvent event) {
		getData();
	}
}
