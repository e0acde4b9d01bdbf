/*
 * Shows a baby's height, weight or head circumference as a line chart of server values, plus a
 * paged history list, with one of three tabs choosing which measure is shown. Choosing a tab
 * resets paging, shows a loading dialog and fires two requests: getBabyParamterData for the chart
 * and current value, and getRecordList for the history. Both parse their replies on the UI thread
 * into shared fields (score, date, babyInfo, HistoryArr) and redraw from them. selectItem (1–3) is
 * the shared state: it picks the record screen, the request type (selectItem − 1) and the share
 * link. Record screens report back through onActivityResult, which reloads both requests from page
 * 1.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.LineChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝指标页面
 */
public class HeightActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout heightTextview;
    private LinearLayout weightTextview;
    private LinearLayout head_circumferenceTextview;
    private TextView trendPicItem, historyRecordItem;
    private RelativeLayout recorBtn;
    /**
     * Parallel to textviewView: index i pairs a tab layout with its indicator image, and
     * selectCurrentItem walks both arrays together.
     */
    private int[] imgView = {R.id.height_img, R.id.weight_img, R.id.head_circumference_img};
    private int[] textviewView = {R.id.height_textview, R.id.weight_textview, R.id.head_circumference};
    /**
     * 1 height, 2 weight, 3 head circumference; minus one it becomes the server type 0–2, which
     * also indexes units.
     */
    private int selectItem = 1;

    private LineChartView lineChartView;
    private TextView changeNumBtn;
    private TextView yText;
    private TextView unit;
    private TextView line1, line2;
    /**
     * Filled by getNewDotData with the point indices as strings ("0", "1", …), so the labels are
     * positions, not dates.
     */
    private ArrayList<String> date = new ArrayList<String>();//X轴的标注
    /**
     * Y values, kept in the same order as date so index i of each describes one point.
     */
    private ArrayList<Float> score = new ArrayList<Float>();
    /**
     * Rebuilt from score by getAxisPoints before every chart draw; the Line is built on this list.
     */
    private List<PointValue> mPointValues = new ArrayList<PointValue>();
    /**
     * Rebuilt from date by getAxisXLables; the x position of each label matches the x of the point
     * at the same index.
     */
    private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
    private LineChartView lineChart;
    private LinearLayout historyRecords;
    private LinearLayout contain;
    private TextView range;
    /**
     * Replaced when page 1 loads and appended to when isLoadMore is set, so it holds every page
     * fetched so far.
     */
    private ArrayList<historyInfo> HistoryArr = new ArrayList<historyInfo>();
    private Dialog uploadDialog;
    private Boolean flag = false;
    private TextView appraise;
    private TextView btnLoadMore;
    /**
     * 1-based page number sent with getRecordList; button_load raises it before requesting.
     */
    private int page = 1;
    /**
     * Tells the getRecordList callback to append instead of clearing HistoryArr; every tab switch
     * and record result sets it back to false.
     */
    private boolean isLoadMore = false;
    private String loadText = "点击加载更多";
    private String loadingText = "加载中...";
    private String[] lables = {"身高","体重","头围"};
    /**
     * Indexed by the server type 0–2, so weight (type 1) gets 公斤.
     */
    private String[] units = {"厘米","公斤","厘米"};
    /**
     * Fields start as "" and are refilled by getBabyParamterData; setBabyInfo shows them and share
     * forwards them.
     */
    private BabyExternalInfo babyInfo = new BabyExternalInfo();


    /**
     * initView must run before config, because the layout listener calls selectCurrentItem, which
     * uses the views bound there. lineChart and lineChartView refer to the same chart view id.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        initView();
        initNav();
        lineChart = (LineChartView) findViewById(R.id.line_chart);
        config();
    }

    /**
     * Waits for the first global layout because selectCurrentItem builds LayoutParams from
     * getWidth/getHeight, which are 0 before the tabs are measured.
     */
    private void config() {
        ViewTreeObserver vto2 = findViewById(R.id.height_textview).getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the initial tab selection happens once and not
                // on every later layout pass.
                findViewById(R.id.height_textview).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A missing or 0 "index" keeps the default tab 1; a value other than 1–3 matches
                // no branch below, so no tab is selected and nothing is loaded.
                if (getIntent().getIntExtra("index", 0) != 0)
                    selectItem = getIntent().getIntExtra("index", 0);

                if (selectItem == 1) {
                    selectCurrentItem(heightTextview, R.id.height_img);
                    // Every initial selection puts the trend tab in front: chart visible, history
                    // hidden.
                    changeTextviewStyle(R.drawable.height_tab_bar_style_a, "#FFFFFF",
                            R.drawable.height_tab_bar_style_d, "#0094FE",
                            View.VISIBLE, View.GONE);
                }
                if (selectItem == 2) {
                    selectCurrentItem(weightTextview, R.id.weight_img);
                    changeTextviewStyle(R.drawable.height_tab_bar_style_a, "#FFFFFF",
                            R.drawable.height_tab_bar_style_d, "#0094FE",
                            View.VISIBLE, View.GONE);
                }
                if (selectItem == 3) {
                    selectCurrentItem(head_circumferenceTextview, R.id.head_circumference_img);
                    changeTextviewStyle(R.drawable.height_tab_bar_style_a, "#FFFFFF",
                            R.drawable.height_tab_bar_style_d, "#0094FE",
                            View.VISIBLE, View.GONE);
                }
            }
        });
    }

    /**
     * 初始化导航栏
     */
    private void initNav() {
        TextView title = (TextView) findViewById(R.id.nav_title);
        title.setText("身高体重头围");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    /**
     * 初始化view 绑定事件
     */
    private void initView() {
        // Created once and reused; each tab switch shows it, and a successful chart response or a
        // 10-second timer hides it.
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "加载中，请稍后...");
        TextView baby_age = (TextView) findViewById(R.id.baby_age);
        heightTextview = (LinearLayout) findViewById(R.id.height_textview);
        weightTextview = (LinearLayout) findViewById(R.id.weight_textview);
        head_circumferenceTextview = (LinearLayout) findViewById(R.id.head_circumference);
        recorBtn = (RelativeLayout) findViewById(R.id.record_btn);
        recorBtn.setOnClickListener(this);
        trendPicItem = (TextView) findViewById(R.id.trend_pic_item);
        historyRecordItem = (TextView) findViewById(R.id.history_record_item);
        changeNumBtn = (TextView) findViewById(R.id.change_num_btn);
        // valueBtn is declared near the end of the class.
        valueBtn = (LinearLayout)findViewById(R.id.value_btn);
        lineChartView = (LineChartView) findViewById(R.id.line_chart);
        historyRecords = (LinearLayout) findViewById(R.id.history_records);
        yText = (TextView) findViewById(R.id.y_text);
        unit = (TextView) findViewById(R.id.unit);
        contain = (LinearLayout) findViewById(R.id.contain);
        range = (TextView) findViewById(R.id.range);
        appraise = (TextView) findViewById(R.id.appraise);
        btnLoadMore = (TextView) findViewById(R.id.button_load);
        changeNumBtn.setOnClickListener(this);
        heightTextview.setOnClickListener(this);
        trendPicItem.setOnClickListener(this);
        historyRecordItem.setOnClickListener(this);
        weightTextview.setOnClickListener(this);
        head_circumferenceTextview.setOnClickListener(this);
        findViewById(R.id.height_share).setOnClickListener(this);
        btnLoadMore.setOnClickListener(this);
    }

    /**
     * 确定当前选择项目
     *
     * @param linearLayout
     * @param imageId
     */
    private void selectCurrentItem(LinearLayout linearLayout, int imageId) {
        // Paging restarts for the new measure, so the first getRecordList call replaces the
        // history instead of appending to it.
        page = 1;
        isLoadMore = false;
        for (int i = 0; i < textviewView.length; i++) {
            // Every tab keeps its measured size but gets a 15dp top margin and a hidden image. The
            // selected tab then gets a 0 margin, so it sits 15dp higher than the others and its
            // image shows.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(((LinearLayout) findViewById(textviewView[i])).getWidth(), ((LinearLayout) findViewById(textviewView[i])).getHeight());
            linearParams.topMargin = Global.dip2px(this, 15);
            findViewById(imgView[i]).setVisibility(View.INVISIBLE);
            findViewById(textviewView[i]).setLayoutParams(linearParams);

        }

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(linearLayout.getWidth(), linearLayout.getHeight());
        linearParams.topMargin = Global.dip2px(this, 0);
        findViewById(imageId).setVisibility(View.VISIBLE);
        linearLayout.setLayoutParams(linearParams);
        // selectItem must be set before the requests below, because both read it to build the type
        // parameter.
        if (linearLayout == heightTextview) {
            selectItem = 1;
            setGrayLineInBar(1);
            yText.setText("身高/cm");
            unit.setText("cm");
        }
        if (linearLayout == weightTextview) {
            selectItem = 2;
            setGrayLineInBar(2);
            yText.setText("体重/kg");
            unit.setText("kg");
        }
        if (linearLayout == head_circumferenceTextview) {
            selectItem = 3;
            setGrayLineInBar(3);
            yText.setText("头围/cm");
            unit.setText("cm");
        }
        // True only for the three tab layouts. The dialog is hidden after 10000 ms even if no
        // reply arrives; only a successful chart reply hides it sooner.
        if (linearLayout == head_circumferenceTextview || linearLayout == weightTextview || linearLayout == heightTextview) {
            uploadDialog.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    uploadDialog.hide();
                }
            }, 10000);
            getBabyParamterData();
            getRecordList();
        }

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                // Returns the launching intent unchanged, with Global.HEIGHTACTIVITY as the result
                // code.
                setResult(Global.HEIGHTACTIVITY,getIntent());
                finish();
                break;
            // The record button and the value button open the same record screen for the current
            // tab; onActivityResult tells them apart by result code.
            case R.id.record_btn:
                if (selectItem == 1) {
                    turnPageWithParams(RecordHeightActivity.class);
                }
                if (selectItem == 2) {
                    turnPageWithParams(RecordWeightActivity.class);
                }
                if (selectItem == 3) {
                    turnPageWithParams(RecordHeadCircumferenceActivity.class);
                }
                break;
            case R.id.change_num_btn:
                if (selectItem == 1) {
                    turnPageWithParams(RecordHeightActivity.class);
                }
                if (selectItem == 2) {
                    turnPageWithParams(RecordWeightActivity.class);
                }
                if (selectItem == 3) {
                    turnPageWithParams(RecordHeadCircumferenceActivity.class);
                }
                break;
            case R.id.height_share:
                // setBabyInfo hides recorBtn only when the server returned a current value, so
                // sharing needs today's number. The server tip shown in appraise becomes the share
                // text.
                if(recorBtn.getVisibility() == View.GONE){
                    share(String.valueOf(Global.BABY_ID), "宝宝健康记录", Global.domainName + "/resource/img/ico2.png", appraise.getText().toString(), "");
                }else{
                    Global.popup(this,"你的宝宝今天还未记录到数据！");
                }

                break;
            case R.id.height_textview:
                selectCurrentItem(heightTextview, R.id.height_img);
                changeTextviewStyle(R.drawable.height_tab_bar_style_a, "#FFFFFF",
                        R.drawable.height_tab_bar_style_d, "#0094FE",
                        View.VISIBLE, View.GONE);
                break;
            case R.id.weight_textview:
                selectCurrentItem(weightTextview, R.id.weight_img);
                changeTextviewStyle(R.drawable.height_tab_bar_style_a, "#FFFFFF",
                        R.drawable.height_tab_bar_style_d, "#0094FE",
                        View.VISIBLE, View.GONE);
                break;
            case R.id.head_circumference:
                selectCurrentItem(head_circumferenceTextview, R.id.head_circumference_img);
                changeTextviewStyle(R.drawable.height_tab_bar_style_a, "#FFFFFF",
                        R.drawable.height_tab_bar_style_d, "#0094FE",
                        View.VISIBLE, View.GONE);
                break;
            case R.id.trend_pic_item:
                // changeTextviewStyle then sets the history tab's colour and background again,
                // switching the view back to the chart.
                historyRecordItem.setTextColor(Color.parseColor("#41C1FB"));
                changeTextviewStyle(R.drawable.height_tab_bar_style_a, "#FFFFFF",
                        R.drawable.height_tab_bar_style_d, "#0094FE",
                        View.VISIBLE, View.GONE);
                break;
            case R.id.history_record_item:
                // History mode swaps the two tab styles and shows the record list in place of the
                // chart.
                changeTextviewStyle(R.drawable.height_tab_bar_style_c, "#0094FE",
                        R.drawable.height_tab_bar_style_b, "#FFFFFF",
                        View.GONE, View.VISIBLE);
                break;
            case R.id.button_load:
                // The page is raised before the request, and the button stays disabled with the
                // loading text until the callback re-enables or hides it. The case then falls
                // through to default, which does nothing.
                page++;
                isLoadMore = true;
                btnLoadMore.setText(loadingText);
                btnLoadMore.setEnabled(false);
                getRecordList();
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        setResult(Global.HEIGHTACTIVITY,getIntent());
        finish();
        super.onBackPressed();
    }

    /**
     * 页面跳转方法
     *
     * @param targetActivity 目标Activity
     */
    private void turnPageWithParams(Class<?> targetActivity) {
        Intent intent = new Intent();
        intent.setClass(this, targetActivity);
        intent.putExtra("defaultValue", changeNumBtn.getText().toString());
        startActivityForResult(intent, 1);
    }

    /**
     * 改变文字样式
     *
     * @param trendPicItemBgColor
     * @param trendPicItemColor
     * @param historyRecordItemBgColor
     * @param historyRecordItemColor
     * @param trendPicItemValue
     * @param historyRecordItemValue
     */
    private void changeTextviewStyle(int trendPicItemBgColor, String trendPicItemColor,
                                     int historyRecordItemBgColor, String historyRecordItemColor,
                                     int trendPicItemValue, int historyRecordItemValue) {
        trendPicItem.setBackgroundResource(trendPicItemBgColor);
        trendPicItem.setTextColor(Color.parseColor(trendPicItemColor));
        historyRecordItem.setBackgroundResource(historyRecordItemBgColor);
        historyRecordItem.setTextColor(Color.parseColor(historyRecordItemColor));
        lineChart.setVisibility(trendPicItemValue);
        historyRecords.setVisibility(historyRecordItemValue);
    }

    /**
     * 初始化数据
     */
    private void initLineChart() {
        // Reads mPointValues and mAxisXValues through getLineChartData, so getAxisPoints and
        // getAxisXLables must run first.
        LineChartData data;
        data = getLineChartData();
        lineChart.setInteractive(true);
        // Zoom is disabled, so the horizontal zoom type and the maximum zoom of 3 have no effect
        // unless zoom is enabled.
        lineChart.setZoomEnabled(false);
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setMaxZoom((float) 3);//最大放大比例
        lineChart.setLineChartData(data);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // Copying the maximum viewport keeps its top and bottom, so the y range still covers all
        // values. Only x is narrowed to 0–7, so at most 8 points are in view at first.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        lineChart.setCurrentViewport(v);
    }

    /**
     * 生成折线图数据
     */
    private LineChartData getLineChartData() {
        // Later setters below override earlier ones: setCubic(true) and setFilled(true) come last,
        // so the line is drawn smooth and filled.
        Line line = new Line(mPointValues).setColor(Color.parseColor("#40C1FC"));  //折线的颜色
        List<Line> lines = new ArrayList<Line>();

        // 填充曲线的显示
        LineChartValueFormatter chartValueFormatter = new SimpleLineChartValueFormatter(1);
        line.setFormatter(chartValueFormatter);
        line.setShape(ValueShape.SQUARE);  //折线图上每个数据点的形状  这里是方形
        line.setCubic(false);  //曲线是否平滑，即是曲线还是折线
        line.setStrokeWidth(1); //线条的粗细
        line.setFilled(false);  //是否填充曲线的面积
        line.setHasLabels(true);  //曲线的数据坐标是否加上备注
        line.setHasLines(true);  //是否用直线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);  //是否显示圆点 如果为false 则没有圆点只有线显示
        line.setCubic(true);//曲线是否平滑
        line.setPointColor(Color.parseColor("#40C1FC"));
        line.setFilled(true);   //曲线包裹阴影范围
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        //x轴（水平）的标签
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);  //X轴下面坐标轴字体是斜的显示还是直的显示（true是斜的显示）
        axisX.setTextColor(Color.parseColor("#D6D6D9"));  //设置X轴字体的颜色
        axisX.setTextSize(11);  //设置X轴字体大小
        axisX.setMaxLabelChars(7);  //设置X轴要显示的字体数量值；最多能显示7个
        axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
        data.setAxisXBottom(axisX); //x轴在底部
        axisX.setHasLines(true); //x 轴分割线

        //y轴（垂直）的标签
        Axis axisY = new Axis();
        axisY.setTextSize(11);//设置字体大小
        axisY.setHasLines(true); // y 轴分割线
        data.setAxisYLeft(axisY);  //Y轴设置在左边

        line.setStrokeWidth(1);//设置折线的粗细

        return data;
    }

    /**
     * X 轴的显示
     */
    private void getAxisXLables(ArrayList<String> date) {
        mAxisXValues.clear();
        for (int i = 0; i < date.size(); i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(date.get(i)));
        }
    }

    /**
     * 图表的每个点的显示
     */
    private void getAxisPoints(ArrayList<Float> score) {
        mPointValues.clear();
        for (int i = 0; i < score.size(); i++) {
            mPointValues.add(new PointValue(i, score.get(i)));
        }
    }

    /**
     * 获取宝宝数据
     */
    public void getBabyParamterData() {
        // type is selectItem − 1, so it is one of "0", "1" or "2" for a selected tab.
        String baby_id, type;
        baby_id = String.valueOf(Global.BABY_ID);
        type = String.valueOf(selectItem - 1);
        YueDongHttpPost.BabyParamterData(baby_id, type, new YueDongHttpPostCallback() {
            public void callBack(final String backJson) {
                // Parsing and view updates go through runOnUiThread, so they touch the shared
                // lists and views on the UI thread whatever thread calls back.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONArray data;
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Only a result of 1 updates anything; any other result leaves the
                            // chart and the values as they were, and the dialog waits for its
                            // timer.
                            if (json.result == 1) {
                                data = json.getDataArray();
                                score.clear();
                                date.clear();
                                babyInfo.clear();
                                // An org.json getString on a JSON null returns the text "null",
                                // which setBabyInfo treats as "no value recorded".
                                babyInfo.key = json.obj.getString("txt");
                                babyInfo.number = json.obj.getString("number");
                                babyInfo.standard = json.obj.getString("standard");
                                babyInfo.remark = json.obj.getString("tip");
                                // type is parsed back to an int to pick the unit, for example "2"
                                // gives 厘米.
                                babyInfo.unit = units[Integer.valueOf(type)];
                                for (int i = 0; i < data.length(); i++) {
                                    getNewDotData(data, i);
                                }
                                // The labels and points are rebuilt before initLineChart reads
                                // them; setBabyInfo then refreshes the value, range and tip views.
                                getAxisXLables(date);
                                getAxisPoints(score);
                                initLineChart();
                                setBabyInfo();
                                uploadDialog.hide();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取记录列表
     */
    private void getRecordList() {
        String baby_id, type;
        baby_id = String.valueOf(Global.BABY_ID);
        type = String.valueOf(selectItem - 1);
        // The current page is sent as a string; the reply's paginator decides whether more pages
        // can be requested.
        YueDongHttpPost.BadyParameterRecordList(baby_id, type, String.valueOf(this.page), new YueDongHttpPostCallback() {
            public void callBack(final String strJson) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONArray data;
                            JSONObject sub;
                            ServerAnswer json = new ServerAnswer(strJson);
                            if (json.result == 1) {
                                data = json.getDataArray();
                                // A first-page load replaces the list, and a load-more request
                                // keeps the earlier rows and adds the new page after them.
                                if (!isLoadMore) {
                                    HistoryArr.clear();
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    final historyInfo info = new historyInfo();
                                    sub = data.getJSONObject(i);
                                    info.update_time = sub.getString("update_time");
                                    info.num = sub.getString("num");
                                    info.is_normal = sub.getString("is_normal");
                                    info.age_text = sub.getString("years");
                                    HistoryArr.add(info);
                                }
                                // Rebuilds every row from HistoryArr, not just the newly added
                                // ones.
                                setHistoryRecords();

                                // The button is hidden once the page just loaded is the last one
                                // or beyond it. With pages = 3, pages 1 and 2 show the button and
                                // page 3 hides it; pages = 0 hides it at once.
                                int pages = json.obj.getJSONObject("paginator").getInt("pages");
                                if (pages <= HeightActivity.this.page) {
                                    btnLoadMore.setVisibility(View.GONE);
                                } else {
                                    btnLoadMore.setText(loadText);
                                    btnLoadMore.setEnabled(true);
                                    btnLoadMore.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置当前用户的身高等信息
     */
    private void setBabyInfo() {
        // "null" means no measurement: the record button replaces the value, and changeNumBtn gets
        // "0" so the record screen receives "0" as its default.
        if (babyInfo.number.equals("null")) {
            valueBtn.setVisibility(View.GONE);
            recorBtn.setVisibility(View.VISIBLE);
            changeNumBtn.setVisibility(View.GONE);
            changeNumBtn.setText("0");
        } else {
            recorBtn.setVisibility(View.GONE);
            valueBtn.setVisibility(View.VISIBLE);
            changeNumBtn.setVisibility(View.VISIBLE);
            changeNumBtn.setText(babyInfo.number);
        }
        // range and appraise are set in both branches, from the server's standard and tip.
        range.setText(String.format("正常范围：%s", babyInfo.standard));
        appraise.setText(babyInfo.remark);
    }

    /**
     * 设置历史记录
     */
    private void setHistoryRecords() {
        // Clears and re-inflates one row per entry on every call. is_normal "0" shows 正常, and any
        // other value shows 不正常.
        contain.removeAllViews();
        for (int i = 0; i < HistoryArr.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.history_list_listview, null);
            TextView date = (TextView) view.findViewById(R.id.date);
            TextView age = (TextView) view.findViewById(R.id.age);
            TextView my_baby_value = (TextView) view.findViewById(R.id.my_baby_value);
            TextView statu = (TextView) view.findViewById(R.id.statu);
            date.setText(HistoryArr.get(i).update_time);
            age.setText(HistoryArr.get(i).age_text);
            my_baby_value.setText(HistoryArr.get(i).num);
            statu.setText(HistoryArr.get(i).is_normal.equals("0") ? "正常" : "不正常");
            contain.addView(view);
        }
    }

    /**
     * 获取新的点集
     */
    private void getNewDotData(JSONArray data, int i) throws JSONException {
        // An empty or unparseable "num" becomes a 0 point instead of failing. The x label is just
        // the index i.
        score.add(convertToFloat(data.getJSONObject(i).getString("num"), 0));
        date.add(String.valueOf(i));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code matching a record screen with a non-empty "value" reloads both requests
        // from page 1. The value set here is replaced by the server's number when
        // getBabyParamterData replies.
        if (resultCode == Global.RECORDHEIGHTACTIVITY && !data.getStringExtra("value").equals("")) {
            changeNumBtn.setText(data.getStringExtra("value"));
            Global.popup(this, "宝宝身高已更新！");
            getBabyParamterData();
            page = 1;
            isLoadMore = false;
            getRecordList();
        }
        if (resultCode == Global.RECORDHEADCIRCUMFERENCEACTIVITY && !data.getStringExtra("value").equals("")) {
            changeNumBtn.setText(data.getStringExtra("value"));
            Global.popup(this, "宝宝头围已更新！");
            getBabyParamterData();
            page = 1;
            isLoadMore = false;
            getRecordList();
        }
        if (resultCode == Global.RECORDWEIGHTACTIVITY && !data.getStringExtra("value").equals("")) {
            getBabyParamterData();
            page = 1;
            isLoadMore = false;
            getRecordList();
            Global.popup(this, "宝宝体重已更新！");
            changeNumBtn.setText(data.getStringExtra("value"));
        }
    }

    /**
     * 设置导航按钮 线的样式
     */
    private void setGrayLineInBar(int selector) {
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        if (selector == 1) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        }
        if (selector == 2) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
        if (selector == 3) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 转换类型
     */
    public static float convertToFloat(String number, float defaultValue) {
        float floatValue = defaultValue;
        if (!TextUtils.isEmpty(number)) {
            try {
                floatValue = Float.parseFloat(number);
            } catch (Exception e) {
            }
        }
        return floatValue;
    }

    /**
     * 打开分享页面
     *
     * @param id    宝宝ID（String类型）
     * @param title 分享标题
     * @param src   展示图片地址
     * @param text  分享内容
     * @param url   要跳转的url
     */
    private void share(String id, String title, String src, String text, String url) {
        // An empty title, src or text is replaced with the default strings.
        if (TextUtils.isEmpty(title)) {
            title = "宝宝健康记录";
        }
        if (TextUtils.isEmpty(src)) {
            src = Global.domainName + "/resource/img/ico2.png";
        }

        // A non-empty id builds a link with that id and type = selectItem − 1, ignoring the url
        // argument. For example, id 42 on the weight tab ends with &id=42&type=1. Without an id,
        // the given url is used, or the bare share link if that is empty.
        if (!TextUtils.isEmpty(id)) {
            url = Global.domainName + "/app.php?c=share&a=baby_health&id=" + id + "&type=" + String.valueOf(selectItem - 1);
        } else {
            if (TextUtils.isEmpty(url)) {
                url = Global.domainName + "/app.php?c=share&a=baby_health";
            }
        }
        if (text == null || text.equals("")) {
            text = "技高一筹";
        }
        Intent intent = new Intent(this, ShareBabyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("src", src);
        intent.putExtra("url", url);
        intent.putExtra("text", text);
        // The current measurement details from babyInfo travel with the share intent.
        intent.putExtra("key",babyInfo.key);
        intent.putExtra("number",babyInfo.number);
        intent.putExtra("standard",babyInfo.standard);
        intent.putExtra("remark",babyInfo.remark);
        intent.putExtra("unit",babyInfo.unit);
        startActivity(intent);
    }


    /**
     * Shown with changeNumBtn when a current value exists, and hidden when the server reports
     * none.
     */
    private LinearLayout valueBtn;

    /**
     * One history row; getRecordList fills only update_time, num, is_normal and age_text, the last
     * from the reply's "years" key.
     */
    private class historyInfo {
        public String years;//周岁
        public String bady_id;// Baby id
        public String type;// 0:身高; 1:体重; 2:头围
        public String num;// 类型数值
        public String is_normal;// 0:正常
        public String update_time;
        public String age_text;//周岁
    }

    /**
     * clear() runs before each chart reply is parsed, so fields from an earlier measure do not
     * carry over.
     */
    private class BabyExternalInfo {
        String key ="";
        String number = "";
        String standard ="";
        String remark ="";
        String unit ="";
        void clear(){
            key = "";
            number ="";
            standard ="";
            remark ="";
            unit ="";
        }
    }

}
