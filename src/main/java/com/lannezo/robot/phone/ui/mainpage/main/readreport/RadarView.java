/*
 * Draws a radar chart: a closed, semi-transparent polygon whose vertices sit around the view's
 * centre. setDataList requires at least five ScaledMeasure entries and sets the vertex count and
 * angle between them. onSizeChanged sets the radius from the shorter side. onDraw moves the origin
 * to the centre and calls drawRadar, which places vertex i at distance radius × value / maxValue,
 * then outlines and fills the path. With useXY off, the computed coordinates are written back into
 * each entry; with it on, the stored ones are reused.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.AndroidUtil;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.List;

/**
 * 雷达图
 */
public class RadarView extends View {
    private static final String TAG = RadarView.class.getSimpleName();
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 1dp at density 2.75
     * gives 3.25, which becomes 3.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    Context context;
    private int width, height;

    /**
     * Replaced by the list size in setDataList; drawRadar reads this many entries.
     */
    private int pointCount = 6; // 总点数
    private List<ScaledMeasure> dataList;//数据
    /**
     * Each value is divided by this, so a value of 50 is drawn at half the radius.
     */
    private float maxValue = 100; // 数据最大值
    private int lineColor = Color.GRAY; // 线的颜色
    /**
     * The colour fields are read once by initPaints during construction, so changing them later
     * does not change the paints.
     */
    private int fillColor = ResourceUtils.getColor(R.color.book_bg_data); // 填充区域的颜色
    private int pointColor = 0xFF808080; // 点的颜色
    private float fillRatio = 0.5f; // 填充区域的阿尔法值
    private float strokeWidth = 1f; // 线的粗细，默认1dp
    private float pointRadius = 0;//线上点的半径
    private float textSize = 14;//标注字体大小，单位sp
    private float radius; // 雷达图中心至顶点的距离
    /**
     * Equals 2π / pointCount; six points give about 1.047 radians.
     */
    private float angleStep; // 每一个点之间的弧度差
    private Paint linePaint;
    private Paint fillPaint;
    private Paint pointPaint;
    private boolean useXY=false;//是否使用已有的xy坐标
    // 如果 xy坐标可以用，那么就使用，否则重新计算。

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        // 多边形paint
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // 数据填充区域paint
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 数据点paint
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(pointColor);
    }




    /**
     * 画雷达图
     */
    private void drawRadar(Canvas canvas) {
        // strokeWidth is kept in dp and converted to pixels on each draw.
        fillPaint.setStrokeWidth(dp2px(getContext(), strokeWidth));
        Path pointPath = new Path();
        // Dots and outline use full opacity; the fill below drops to 128.
        fillPaint.setAlpha(255);
        pointPath.reset();
        for (int i = 0; i < pointCount; i++) {

            double value = dataList.get(i).getScaledValue() / maxValue;//计算每个点的在雷达图上占的比例。
            float x, y;
            if(useXY){
                x = dataList.get(i).getWidth();
            }else x = (float) (radius * Math.sin(angleStep / 2 + angleStep * i) * value);//计算每个点所处的x位置坐标。

            if(useXY){
                y = dataList.get(i).getHeight();
            }else y = (float) (radius * Math.cos(angleStep / 2 + angleStep * i) * value);

            // Storing the computed coordinates lets a later draw with useXY on reuse them
            // unchanged.
            if(!useXY){
                dataList.get(i).setHeight(y);
                dataList.get(i).setWidth(x);
            }

            if (i == 0) {
                pointPath.moveTo(x, y);
            } else {
                pointPath.lineTo(x, y);
            }
            canvas.drawCircle(x, y, dp2px(getContext(), pointRadius), fillPaint);//画一个小点。
        }
        // Closing joins the last vertex back to the first, so both the outline and the fill cover
        // a full polygon.
        pointPath.close();
        fillPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(pointPath, fillPaint);//画线。
        fillPaint.setAlpha(128);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(pointPath, fillPaint);//填充内部颜色。

    }

    /**
     * 验证数据是否合理
     *
     * @param list 要验证的数据
     * @return true or false
     */
    private boolean isValidData(List<ScaledMeasure> list) {
        // Rejects null and lists with fewer than five entries.
        return list != null && list.size() >= 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertex coordinates are relative to this origin: the view's centre, shifted 7dp down.
        canvas.translate(width / 2, height / 2+ AndroidUtil.dpToPx(context,7f));
        if (isValidData(dataList)) {
            drawRadar(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The halving is integer division before scaling. For example, a 301×400 view gives 150 ×
        // 0.78 = 117.
        radius = Math.min(h, w) / 2 * 0.78f; // 雷达图中心至顶点的距离是较短边一半的0.78
        width = w;
        height = h;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置数据，点数与数据个数一致，至少5个
     *
     * @param ScaledMeasures 需要计算哪些顶点
     */
    public void setDataList(List<ScaledMeasure> ScaledMeasures) {
        if (!isValidData(ScaledMeasures)) {
            // Invalid data throws instead of being ignored, so callers must supply at least five
            // entries.
            throw new RuntimeException("The number of data can not be less than 5");
        }
        dataList = ScaledMeasures;

        pointCount = dataList.size();
        // Five points give 2π/5, i.e. 72° between vertices.
        angleStep = (float) (Math.PI * 2 / pointCount);
        // 重新绘制
        invalidate();
    }
    /**
     * This does not invalidate; the new mode applies on the next draw.
     */
    public void setUseXY(boolean b){
        useXY = b;
    }
}
