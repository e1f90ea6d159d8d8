/*
 * Hosts a model viewer screen: it configures the viewer frame from intent extras, trims and
 * extends its toolbars, opens the model URI carried by the intent, and reacts to viewer and
 * selection events. A "high" intent extra of zero or more clears ISHIGH, and that flag decides
 * both the performance setting and which toolbar items appear. Read events reach readListener,
 * which on message 2 builds the assembly nodes and on message 4 may show an error dialog.
 * Selecting a shape stores its properties and refreshes a grouped property list shown in a popup a
 * third of the screen wide, below the title bar.
 */
package ht.sview.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ht.cadviewmaster.R;

import ht.sv3d.widget.PopupWindowProprity;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.svbase.views.SViewListener;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.sview.assembly.LoadNodesTask;
import ht.sview.assembly.PinnedHeaderListView.PinnedHeaderListView;
import ht.sview.dialog.PerspectiveDialog;
import ht.sview.frame.SViewBarItemHelper;
import ht.sview.frame.SViewCommandBar;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.frame.SViewFrameParameters;
import ht.sview.frame.SViewItem;
import ht.sview.frame.SViewQuickBar;
import ht.sview.walkthrough.WalkThroughDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SviewActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SviewActivity";
	private TextView txt_title;
	private RelativeLayout rl_title;
	private String gUrl = "";
	private SViewQuickBar quickBar;
	private SViewFrame sViewFrame;
	private ImageView button_notfull;
	/**
	 * True while the user wants the property popup open; showPropritity only opens the popup when
	 * this is set, so a selection alone refreshes data but never pops it up.
	 */
	private boolean ISSHOW = false;
	/**
	 * Defaults to true and is cleared when the intent carries a "high" extra of 0 or more; it must
	 * be settled before the frame parameters and quick bar are built, since both read it.
	 */
	private boolean ISHIGH = true;
	/**
	 * Properties of the most recently selected shape; kept after deselection, so reopening the
	 * popup shows the last selection.
	 */
	private SProperties properties;
	private PinnedHeaderListView lv;
	/**
	 * Created lazily by showPropritity and reused; the hide button and full-screen item set it
	 * back to null so a fresh window is built next time.
	 */
	private PopupWindowProprity popupWindow;// 弹出属性框的类
	private View contentView;
	private SweetAlertDialog dialog;
	private Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sview);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		button_notfull = (ImageView) findViewById(R.id.button_notfull);
		button_notfull.setOnClickListener(this);
		ImageView imb_top_bar_left_back = (ImageView) findViewById(R.id.imb_top_bar_left_back);
		imb_top_bar_left_back.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(getIntent().getStringExtra("name"));
		// -1 is the default when the extra is absent, so only an explicit value of 0 or more
		// switches to the reduced mode.
		int high = getIntent().getIntExtra("high", -1);
		if (high >= 0) {
			ISHIGH = false;
		}
		// Order matters: the frame parameters fetch sViewFrame, which initView then uses, and
		// openFile needs both set up.
		initSViweFrameParameters();
		initView();
		openFile();

		this.mhandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		// Inflated once and shared by every popup window instance, so the list view found in it is
		// the same across refreshes.
		contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_pinnedheaderlistview_proprity, null);
		ImageView im_hide = (ImageView) contentView.findViewById(R.id.im_hide);
		im_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss(true);
				popupWindow = null;
				ISSHOW = false;
			}
		});

	}

	/**
	 * Does nothing when the intent has no data URI, leaving the viewer empty.
	 */
	protected void openFile() {
		Uri uri = getIntent().getData();
		if (uri != null) {
			openModel(uri);
		}
	}

	private void initView() {
		SViewCommandBar cmdBar = initQuickBar();
		initCommdBar(cmdBar);
		quickBar.getWalkingDialog().getBarItem("sview_walkingfirsteye")
				.setVisibility(View.GONE);

	}

	/**
	 * Builds the custom quick bar items and returns the command bar so their click handlers and
	 * initCommdBar can open its dialogs.
	 */
	private SViewCommandBar initQuickBar() {
		quickBar = sViewFrame.getQuickBar();
		final SViewCommandBar cmdBar = sViewFrame.getCommandBar();
		quickBar.getBarItem("sview_display").setVisibility(View.GONE);
		quickBar.getBarItem("sview_expandcommandbar").setVisibility(View.GONE);//展开图标
		if (!ISHIGH) {
			quickBar.getBarItem("sview_assembly").setVisibility(View.GONE);//去除装配树
		}
		// Full-screen item: hides the title bar and quick bar and shows button_notfull, whose
		// click in onClick restores both.
		SViewItem fullItem = new SViewItem(this, null);
		fullItem.setImageViewDrawable(R.drawable.button_full);
		fullItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_title.setVisibility(View.GONE);
				quickBar.getInnerBarLayout().setVisibility(View.GONE);
				button_notfull.setVisibility(View.VISIBLE);
				if (popupWindow != null) {
					popupWindow.dismiss(true);
					popupWindow = null;
					ISSHOW = false;
				}

			}
		});
		// Index 0 puts this item first; the items below are appended after the existing ones.
		quickBar.addItem(fullItem, 0);

		SViewItem SectionItem = new SViewItem(this, null);
		SectionItem.setImageViewDrawable(ht.sview.frame.R.drawable.sview_section);
		SectionItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each item clears the command bar first so only the dialog it opens is shown.
				cmdBar.clear();
				cmdBar.showDialog(cmdBar.getSectionDialog());
			}
		});
		quickBar.addItem(SectionItem);
		
		SViewItem easureItem = new SViewItem(this, null);
		easureItem.setImageViewDrawable(ht.sview.frame.R.drawable.sview_measure);
		easureItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cmdBar.clear();
				cmdBar.showDialog(cmdBar.getMeasureDialog());
			}
		});
		quickBar.addItem(easureItem);

		// The property toggle exists only in high mode; in reduced mode properties can still be
		// shown through iv_show_proprity or a selection once ISSHOW is set.
		if (ISHIGH) {
			SViewItem proprityItem = new SViewItem(this, null);
			proprityItem.setImageViewDrawable(R.drawable.sview_measure_attributes);
			proprityItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cmdBar.clear();
					// Flips the wish first; opening the panel also hides the assembly dialog so
					// the two never overlap.
					ISSHOW = !ISSHOW;
					if (ISSHOW) {
						showPropritity();
						if (quickBar.getAssemblyDialog()!=null&&quickBar.getAssemblyDialog().isShow()) {
							quickBar.getAssemblyDialog().Hide();
						}
					} else {
						if (popupWindow != null) {
							popupWindow.dismiss(true);
						}
					}
				}
			});
			quickBar.addItem(proprityItem);
		}

		SViewItem saveItem = new SViewItem(this, null);
		saveItem.setImageViewDrawable(R.drawable.savacame);
		saveItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cmdBar.clear();
				cmdBar.saveSnapShot();
			}
		});
		quickBar.addItem(saveItem);
		// 去除视图对话框中一部分item
		PerspectiveDialog pd = quickBar.getPerspectiveDialog();
		pd.getBarItem("sview_showgrid").setVisibility(View.GONE);
		pd.getBarItem("sview_solid").setVisibility(View.GONE);
		pd.getBarItem("sview_wire").setVisibility(View.GONE);
		pd.getBarItem("sview_multiselect").setVisibility(View.GONE);
		pd.getBarItem("sview_showingboundingbox").setVisibility(View.GONE);
		pd.getBarItem("sview_preciselyselect").setVisibility(View.GONE);
		pd.getBarItem("sview_spincenter").setVisibility(View.GONE);
		pd.getBarItem("sview_rendermode").setVisibility(View.GONE);
		pd.getBarItem("sview_filters").setVisibility(View.GONE);
		// 替换旋转模式图标
		String sview_orbitmode = "sview_orbitmode";
		View view_orbitmode = quickBar.getBarItem(sview_orbitmode);
		ImageView im_orbitmode = SViewBarItemHelper.getImageView(view_orbitmode);
		im_orbitmode.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				ht.sview.frame.R.drawable.icon_view));
		view_orbitmode.setVisibility(View.VISIBLE);
		// 去除三维漫游中item
		WalkThroughDialog wd = quickBar.getWalkingDialog();
		wd.getBarItem("sview_walkingangleSpinner").setVisibility(View.GONE);// 去除下拉框
		wd.getBarItem("sview_walkingupward").setVisibility(View.GONE);
		wd.getBarItem("sview_walkingfirsteye").setVisibility(View.GONE);
		wd.getBarItem("sview_walkingkeyboard").setVisibility(View.GONE);// 去除键盘
		// 替换透视图标

		String sview_perspective = "sview_perspective";
		View view_perpectiveItem = quickBar.getBarItem(sview_perspective);
		ImageView im_perpectiveItem = SViewBarItemHelper.getImageView(view_perpectiveItem);
		im_perpectiveItem.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_view_perpectiveitem));
		
		//显示装配树Dialog
		quickBar.setOnAssemblyDialogClicked(new SViewQuickBar.AssemblyDialogClicked() {
			
			@Override
			public void onClick() {
				// Anchors the dialog under the title bar, width a third of the screen (1080 px
				// gives 360) and 100 as the second size value, then toggles it; an open property
				// popup is closed so only one panel shows.
				quickBar.getAssemblyDialog(rl_title).setDropDown(rl_title,getScreenWidth(SviewActivity.this)/3,100,true);//设置Dialog下拉框，宽度为屏幕的 1/3
				if(sViewFrame.getQuickBar().getAssemblyDialog(rl_title).isShow()){
					sViewFrame.getQuickBar().getAssemblyDialog(rl_title).Hide();
				}else{
					SViewDialog dialog =sViewFrame.getQuickBar().getAssemblyDialog(rl_title);
					dialog.Show();
				}
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss(true);
					ISSHOW = false;
				}
			}
		});
		return cmdBar;
	}

	/**
	 * Hides command bar entries already offered on the quick bar (section, measure) or not used
	 * here, and trims the measure dialog to the remaining distance types.
	 */
	private void initCommdBar(SViewCommandBar commandbar) {
		commandbar.getBarItem("sview_note").setVisibility(View.GONE);
		commandbar.getBarItem("sview_gesturenote").setVisibility(View.GONE);
		commandbar.getBarItem("sview_animation").setVisibility(View.GONE);
		commandbar.getBarItem("sview_setmodelcolor").setVisibility(View.GONE);
		commandbar.getBarItem("sview_savefile").setVisibility(View.GONE);
		commandbar.getBarItem("sview_practice").setVisibility(View.GONE);
		commandbar.getBarItem("sview_exam").setVisibility(View.GONE);
		commandbar.getBarItem("sview_section").setVisibility(View.GONE);//剖切图标
		commandbar.getBarItem("sview_explosive").setVisibility(View.GONE);//爆炸图标
		commandbar.getBarItem("sview_measure").setVisibility(View.GONE);//测量图标
		SViewDialog measureDialog = commandbar.getMeasureDialog();
		measureDialog.getBarItem("sview_distance_pl").setVisibility(View.GONE); //去除点与直线的最短距离
		measureDialog.getBarItem("sview_distance_ll").setVisibility(View.GONE);//去除线与直线的最短距离
		measureDialog.getBarItem("sview_distance_ls").setVisibility(View.GONE);//去除线与面的最短距离
		measureDialog.getBarItem("sview_distance_ss").setVisibility(View.GONE);// 去除面与面的最短距离
		measureDialog.getBarItem("sview_measuretype").setVisibility(View.GONE);//去除测量类型下拉框
	}

	// 初始化模型视图控件
	private void initSViweFrameParameters() {
		sViewFrame = (SViewFrame) findViewById(R.id.sview_view);

		if (sViewFrame != null) {
			SViewFrameParameters groupParameters = sViewFrame.getSViewFrameParameters();
			groupParameters.setAxisPos(2);
			groupParameters.setRemoveSize(0);
			groupParameters.setShowRotateCenter(false);// 关闭中心球
			// This true is overridden a few lines below by ISHIGH, which is the value
			// loadParameters applies.
			groupParameters.setHighPerformanceView(true);
			groupParameters.setUseModelView(true);
			groupParameters.setRemoveMode(1);
			groupParameters.setDefaultSuffix("ejz");
			groupParameters.setHighPerformanceView(ISHIGH);
			groupParameters.setUseComputeProperty(false);
			groupParameters.setMeasureUnit(3);
			sViewFrame.setDefaultModelDirection(5);
			sViewFrame.setDefaultViewPerpectiveType(0);

			groupParameters.setDefaultOrbitMode(2);
			groupParameters.setViewRecordModel(false);
			// The setters above only take effect once loadParameters is called, so any new
			// parameter must be set before this line.
			sViewFrame.loadParameters();// 应用参数
			registSelectLsitener();

		}
	}

	// 加载模型
	public void openModel(Uri uri) {
		sViewFrame.getSView().addListener(readListener);
		sViewFrame.openUri(uri);
		sViewFrame.getSView().setModelFile(uri.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_top_bar_left_back:
			finish();
			break;
		case R.id.button_notfull:
			rl_title.setVisibility(View.VISIBLE);
			quickBar.getInnerBarLayout().setVisibility(View.VISIBLE);
			button_notfull.setVisibility(View.GONE);
			break;
		// Forces the panel open rather than toggling, and hides the assembly dialog whenever it
		// exists.
		case R.id.iv_show_proprity:
			ISSHOW = true;
			showPropritity();
			if (quickBar.getAssemblyDialog() != null) {
				quickBar.getAssemblyDialog().Hide();
			}
			break;
		}
	}

	/**
	 * Message 2 restores the view, detaches this listener so it runs once per open, resets
	 * direction and perspective, and starts the node loading task with the title name; message 4
	 * goes to the error handler; 1 and 3 are ignored.
	 */
	protected SViewListener readListener = new SViewListener() {
		@Override
		public void onHandle(SView sview, SViewEvent event) {

			int eventType = event.getMsg();

			if (eventType == 1 || eventType == 3) {
				// 这两种事件无需处理
			} else if (eventType == 2) {
				sViewFrame.getSView().restoreView();
				sViewFrame.getSView().removeListener(readListener);
				sViewFrame.setDefaultModelDirection(5);
				sViewFrame.setDefaultViewPerpectiveType(0);
				LoadNodesTask nodeTask = new LoadNodesTask(sViewFrame, SviewActivity.this,getIntent().getStringExtra("name"),rl_title);
				nodeTask.execute();
			} else if (eventType == 4) {
				catchSviewException(event);
			}
		}

		
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		txt_title.setText(getIntent().getStringExtra("name"));
		openFile();//open the new model
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sViewFrame.getSView().removeListener(readListener);
		sViewFrame.onDestroy();
		// Ends the whole process after the frame is destroyed, so no other state of the app
		// outlives this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so read events are only handled while the screen is in the
		// foreground.
		sViewFrame.getSView().addListener(readListener);
		if(quickBar.getWalkingDialog() != null && quickBar.getWalkingDialog().isShowRocker ){
			
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		sViewFrame.getSView().removeListener(readListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clears the quick bar and dismisses the popup on rotation because both were sized for the
		// old screen width.
		sViewFrame.getQuickBar().clear();
		if (popupWindow != null) {
			popupWindow.dismiss(true);
		}
	}
	/**
	 * 注册选中监听（有选中时显示属性）
	 */
	private void registSelectLsitener() {
		final Selector sel = sViewFrame.getSView().getSelector();
		final SViewParameters parameters = sViewFrame.getSView().getParameters();
		// An empty selection turns transparency off, a shape turns it on; resetting the draw mode
		// to its current value makes the view take the new transparency flag.
		sel.addListener(new Selector.Listener() {
			@Override
			public void onHandle(Object obj, int msg) {
				Selector aSelector = (Selector) obj;
				final SShape aSShape = aSelector.getShape();
				if (aSShape == null) {
					if (parameters.isShowTransparent()) {
						parameters.setShowTransparent(false);
						sViewFrame.getSView().setDrawMode(sViewFrame.getSView().getDrawMode());
					}
				} else {
					if (!parameters.isShowTransparent()) {
						parameters.setShowTransparent(true);
						sViewFrame.getSView().setDrawMode(sViewFrame.getSView().getDrawMode());
					}
					// Stored before showPropritity, which builds the list from this field.
					properties = aSShape.getProperties();
					android.util.Log.v("读取到的属性：", properties.getProperties()
							.toString());
					showPropritity();
				}
			}
		});
	}
	/**
	 * Width in pixels of the default display, used for the one-third widths of the popup and
	 * assembly dialog.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
	/**
	 * 显示模型属性列表
	 */
	private void showPropritity() {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		if (properties != null) {
			for (Map.Entry<String, String> entry : properties.getProperties()
					.entrySet()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", entry.getKey());
				map.put("value", entry.getValue());
				datas.add(map);
			}
			List<ProprietaryNode> pList = clssfiyList(datas);
			lv = (PinnedHeaderListView) contentView.findViewById(com.wash.activity.R.id.list);
			PinnedlistviewAdapter adp = new PinnedlistviewAdapter(this);
			adp.setDatas(pList);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout footview = (RelativeLayout) inflater.inflate(R.layout.item_proprity_section, null);
			TextView tv_name = (TextView) footview.findViewById(R.id.tv_name);
			tv_name.setText("没有更多数据");
			lv.setAdapter(adp);
			adp.notifyDataSetChanged();
			// The window is kept between calls, so later selections only swap the adapter of a
			// visible popup.
			if (popupWindow == null) {
				popupWindow = new PopupWindowProprity(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			}
			if (!popupWindow.isShowing() && ISSHOW) {
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setAnimationStyle(R.anim.slide_left_to_right);
				popupWindow.getContentView().setOnTouchListener(
						new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Each touch keeps the popup non-focusable and outside-touchable,
								// so touches outside it still reach the model view.
								popupWindow.setFocusable(false);
								popupWindow.setOutsideTouchable(true);
								return false;
							}
						});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
				// Set on every opening so a rotation since the last one yields the new third of
				// the width.
				popupWindow.setWidth(getScreenWidth(this) / 3);
				popupWindow.showAsDropDown(rl_title);
			}
		}
	}
	/**
	 * 组织属性结构
	 */
	private List<ProprietaryNode> clssfiyList(List<Map<String, Object>> datas) {
		List<ProprietaryNode> tList=new ArrayList<ProprietaryNode>();
		List<Map<String, Object>> tmpList = new ArrayList<>();
		// Working copy: matched entries are removed here while iteration runs over datas, so no
		// list is changed while being iterated.
		tmpList.addAll(datas);
		String[] arrayRegTypes = getResources().getStringArray(R.array.categroy);
		
		for (int i = 0; i < arrayRegTypes.length; i++) {
			ProprietaryNode node = new ProprietaryNode();
			node.setName(arrayRegTypes[i]);
			int stringID = getResources().getIdentifier(
					"calss" + (i + 1),
					"array", getPackageName());
			if (stringID != 0) {
				final String[] arraySubTypes = getResources()
						.getStringArray(stringID);
				for (String type : arraySubTypes) {
					for (Map<String, Object> map : datas) {
						// A name listed in two category arrays becomes a child of both groups, but
						// is removed from the leftovers only once.
						if (type.equals(map.get("name"))) {
							ProprietaryNode child = new ProprietaryNode();
							child.setName(type);
							child.setValue(map);
							node.addChildre(child);
							tmpList.remove(map);
						}
					}
				}
				tList.add(node);
			}else{
				return tList;
			}
		}
		// Leftover names that occur anywhere in this slash-joined text are dropped; the check is
		// by substring, so "ID", "颜色" or any shorter piece of these labels is excluded.
		String sviewString = "ID/PlaceID/ProtoTypeID/颜色/子模型数量/实例数量/视图数量/PMI数量/LOD0 面片数量/LOD1 面片数量";
		//其他类型
		ProprietaryNode nodeother = new ProprietaryNode();
		nodeother.setName("其他");
		for (Map<String, Object> map : tmpList) {
			ProprietaryNode child = new ProprietaryNode();
			child.setName(map.get("name").toString());
			child.setValue(map);
			if(sviewString.indexOf(child.getName()) < 0){
				nodeother.addChildre(child);
			}
		}
		tList.add(nodeother);
		return tList;
	}
	/**
	 * 捕获模型读取异常
	 */
	private void catchSviewException(SViewEvent event) {
			Log.Err(""+event.getObject());
			// The event object must be an Integer; null would throw on unboxing.
			int readState = (Integer)event.getObject();
			dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
			int result = 0;
			// Only -1, 100 and 202 to 205 are treated as fatal; any other code builds the dialog
			// but never shows it.
			switch (readState) {
			case -1:
				result = -1;
				break;
			case 100:
				result = -1;
				break;
			case 202:
				result = -1;
				break;
			case 203:
				result = -1;
				break;
			case 204:
				result = -1;
				break;
			case 205:
				result = -1;
				break;
			default:
				break;
			}
			if (result<0) {
				// Confirming the error closes this screen, since there is no model to show.
				dialog.setTitleText("打开模型错误！").setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								finish();
							}
						});
				dialog.show();
			}
		}
	
}
