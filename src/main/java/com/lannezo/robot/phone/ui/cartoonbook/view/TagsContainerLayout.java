/*
 * Lays out child views in left-to-right rows that wrap when the next child would exceed the
 * available width, capped at maxLines rows. onMeasure rebuilds the row list each pass: it measures
 * every visible child, puts it in the current row or starts a new one, and stops adding once the
 * row cap is hit, so later children get no position. onLayout then places the rows one below
 * another, and each row centres its children vertically within the row's tallest height. The
 * measured width is always the given spec size, and the height is the sum of the row heights plus
 * spacing and padding.
 */
package com.lannezo.robot.phone.ui.cartoonbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagsContainerLayout extends ViewGroup {

    /**
     * Running width of the row being filled, including the horizontal spacing after each child; it
     * is compared with the width left after padding.
     */
    private int currentRowWidth;
    private int horizontalSpacing  = 6;
    private int verticalSpacing = 10;

    /**
     * Public and applied on the next measure pass; the default of 1 allows a single row.
     */
    public int maxLines = 1;
    private List<Row> rows = new ArrayList<>();
    private Row currentRow;


    public TagsContainerLayout(Context context) {
        this(context,null);
    }

    public TagsContainerLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TagsContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resetRows(){
        rows.clear();
        currentRow = new Row();
        currentRowWidth =0;
    }

    /**
     * Closes the current row. A new row is started only while fewer than maxLines rows exist, and
     * false tells onMeasure to stop taking children.
     */
    private boolean startNextRow(){
        rows.add(currentRow);

        if(rows.size()<(maxLines)){
            currentRow = new Row();
            currentRowWidth = 0;
            return true;
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Despite its name, currentTop holds the left padding and is used as the starting x of
        // each row.
        int currentTop = getPaddingLeft();
        int guideTop = getPaddingTop();

        for(int j=0;j<rows.size();j++){
            Row row = rows.get(j);
            row.layoutViews(currentTop,guideTop);
            guideTop+=(row.height+verticalSpacing);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int suggestWidth = MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight();
        int suggestHeight = MeasureSpec.getSize(heightMeasureSpec)-getPaddingTop()-getPaddingBottom();
        resetRows();


        int count = getChildCount();
        for (int i = 0;  i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // EXACTLY is relaxed to AT_MOST so each child can take its own size up to the
                // available space instead of being forced to fill it.
                int childMeasureModeW = specModeW == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                        : specModeW;
                int childMeasureModeH = specModeH == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                        : specModeH;

                child.measure(
                        MeasureSpec.makeMeasureSpec(suggestWidth, childMeasureModeW),
                        MeasureSpec.makeMeasureSpec(suggestHeight, childMeasureModeH)
                );

                if (currentRow == null) {
                    currentRow = new Row();
                }
                int childWidth =child.getMeasuredWidth();
                currentRowWidth += childWidth;

                // Example: available width 100, spacing 6, widths 40, 40 and 30. The first two fit
                // (running width 46, then 92), the third pushes it to 122 and wraps onto a new row
                // that starts at 36. With maxLines 1, that wrap fails and the third child is
                // dropped.
                if (currentRowWidth <= suggestWidth) {
                    currentRow.addView(child);
                    currentRowWidth += horizontalSpacing;
                    if (currentRowWidth >= suggestWidth) {
                        if (!startNextRow()) {
                            break;
                        }
                    }
                } else {
                    if (!startNextRow()) {
                        break;
                    }
                    currentRow.addView(child);
                    currentRowWidth += childWidth + horizontalSpacing;
                }
            }
        }

        // The last partial row is added here unless startNextRow already put it in the list after
        // a break, which is why the contains check prevents a duplicate.
        if (currentRow != null && currentRow.getViewCount() > 0) {
            if (!rows.contains(currentRow)) {
                rows.add(currentRow);
            }
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for(int m = 0;m<rows.size();m++){
            Row row = rows.get(m);
            height = height+row.height;
        }

        // Spacing is added only between rows, so a single row adds none and an empty layout gets
        // just the padding.
        height+=Math.max(rows.size()-1, 0)*verticalSpacing+getPaddingTop()+getPaddingBottom();
        setMeasuredDimension(width, height);

    }




    public void setContainerLines(int lines){
        maxLines = lines;
    }

    public void setmHorizontalSpacing(int mHorizontalSpacing) {
        this.horizontalSpacing = mHorizontalSpacing;
    }

    public void setmVerticalSpacing(int mVerticalSpacing) {
        this.verticalSpacing = mVerticalSpacing;
    }

    /**
     * Row height is the tallest child added, and width sums the child widths without spacing.
     */
    class Row{
        private int height;
        private int width;
        private List<View> views = new ArrayList<>();

        private  int getViewCount(){
            return views.size();
        }

        private void addView(View view){
            views.add(view);
            height = Math.max(view.getMeasuredHeight(), height);
            int viewWidth = view.getMeasuredWidth();
            width+=viewWidth  ;
        }

        public void layoutViews(int currentTop,int guideTop){
            int maxWidth = getMeasuredWidth();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();

            int restWidth = width;
            int count = getViewCount();

            int guideLeft = currentTop;

            int horizontalSpace = horizontalSpacing;

            for(int k =0;k<views.size();k++){
                View view = views.get(k);
                int width = view.getMeasuredWidth();
                int hight = view.getMeasuredHeight();

                // Each child is re-measured at its own measured size with EXACTLY, so layout uses
                // the same size that onMeasure chose.
                view.measure(MeasureSpec.
                        makeMeasureSpec(width,MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(hight,MeasureSpec.EXACTLY));

                //假设要左对齐
                int top = ((height-hight)/2+guideTop);

                view.layout(guideLeft,
                        top,
                        guideLeft+view.getMeasuredWidth(),
                        hight+top);
                guideLeft+=(view.getMeasuredWidth()+horizontalSpacing);
            }
        }
    }

}
