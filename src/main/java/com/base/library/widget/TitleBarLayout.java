/*
 * Builds a two-row Android title bar entirely in code: a spacer as tall as the status bar sits on
 * top, with a fixed-height row below it that holds left, center and right slots. The constructor
 * first runs initViews, which creates every child, wires them together with RelativeLayout rules
 * by id and hides the content views. It then runs applyAttributes, which reads the TitleBarLayout
 * XML attributes to fill in text, icons, sizes and colors, shows the slots that are filled and
 * re-anchors some views depending on which slots are used. After construction, getters hand out
 * the child views, while a few setters and reset methods adjust the left title and the anchors of
 * the center container.
 */
package com.base.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.R;
import com.base.library.util.ScreenUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 自定义标题栏
 * 布局顺序：上下布局排列
 * - 顶部是一个高度为 topViewHeight 的View
 * - 底部是一个高度为 titleBarHeight 的RelativeLayout，内部是一个叠加布局：
 * 左侧区域：按钮和文本
 * 右侧区域：按钮和文本
 * 中间区域：标题文本和一个FrameLayout，其内容可由 center_content_layout 属性指定
 */
public class TitleBarLayout extends RelativeLayout {


    private int titleBarHeight;//标题栏的高度
    private int topViewHeight;//状态栏的高度

    private FrameLayout centerContent;//中间区域
    /**
     * Spacer sized to the status bar and aligned to the top of this layout; the title row is laid
     * out BELOW its id.
     */
    private View topView;
    private CustomTextView leftTitle;
    private CustomTextView leftExtTitle;
    private CustomTextView centerTitle;
    private IconButton leftIcon;

    private CustomTextView rightTitle;
    private CustomTextView rightTitleExt;
    private IconButton rightIcon;
    /**
     * Small badge text placed over the top-right area of rightIcon; it starts GONE and can only be
     * reached through getRightIconMsgCount.
     */
    private CustomTextView rightIconMsgCount;
    private IconButton rightExtIcon;
    private IconButton rightExtChildIcon;

    /**
     * 5dp gaps in the right-side icon chain; applyAttributes shows each one only when the icon
     * beside it has a drawable.
     */
    private Space rightExtSpace, rightExtChildSpace;

    public TitleBarLayout(Context context) {
        // Passing null attributes means applyAttributes finds no layout values, so the content
        // views stay hidden until they are shown through the getters or setters.
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initViews must run before applyAttributes, because applyAttributes writes into the child
        // views and replaces their layout params.
        initViews();
        applyAttributes(context, attrs);

        finishInit();
    }

    /**
     * Each child gets a fixed R.id because its siblings' RelativeLayout rules refer to those ids;
     * giving two children the same id would make rules resolve against the wrong view.
     */
    private void initViews() {
        //顶部状态栏配置
        topView = new View(getContext());
        topView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_home_private_top_color));
        topView.setId(R.id.custom_title_bar_top_view);
        topViewHeight = ScreenUtil.getStatusBarHeight(getContext());
        // When ScreenUtil reports 0, the custom_title_bar_top_view_height dimension is used
        // instead, so the spacer still gets a height from resources.
        if (topViewHeight == 0) {
            topViewHeight = getResources().getDimensionPixelSize(R.dimen.custom_title_bar_top_view_height);
        }
        RelativeLayout.LayoutParams topViewPar = new LayoutParams(LayoutParams.MATCH_PARENT, topViewHeight);
        topViewPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(topView, topViewPar);

        RelativeLayout titleRlIncludeTop = new RelativeLayout(getContext());
        // The inner row is transparent, so the background that applyAttributes sets on this outer
        // layout shows behind the title row.
        titleRlIncludeTop.setBackgroundColor(Color.TRANSPARENT);
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.custom_title_bar_height_base);
        Log.e("TAG", "height: " + titleBarHeight);
        RelativeLayout.LayoutParams titleRlIncludeTopPar = new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
        titleRlIncludeTopPar.addRule(RelativeLayout.BELOW, topView.getId());
        // Params are set here, and the plain addView(View) call further down reuses them, which
        // keeps the BELOW rule that stacks the row under the spacer.
        titleRlIncludeTop.setLayoutParams(titleRlIncludeTopPar);

        //左侧区域:右空白区域
        Space leftSpaceView = new Space(getContext());
        leftSpaceView.setId(R.id.custom_title_bar_left_space);
        // Fixed 12dp gutter at the left edge; the left text and the left icon are anchored to its
        // right, so both keep this inset.
        RelativeLayout.LayoutParams leftParam = new LayoutParams(dpToPx(12), ViewGroup.LayoutParams.MATCH_PARENT);
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleRlIncludeTop.addView(leftSpaceView, leftParam);

        //左侧区域:文本
        getResources().getDimensionPixelSize(R.dimen.app_title_text_size15);
        int textSizeBig = getResources().getDimensionPixelSize(R.dimen.app_title_text_size18);
        leftExtTitle = new CustomTextView(getContext());
        leftExtTitle.setIncludeFontPadding(false);
        leftExtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
        leftExtTitle.setId(R.id.custom_title_bar_left_ext_title);
        leftExtTitle.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
        LayoutParams leftExtTitleParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The extra left text uses the same anchor as the left icon (right of the gutter), so both
        // start at the same x position; its 12dp padding on every side enlarges its touch area.
        leftExtTitleParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_space);
        leftExtTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRlIncludeTop.addView(leftExtTitle, leftExtTitleParam);

        //左侧区域:按钮
        leftIcon = new IconButton(getContext(), IconSide.LEFT);
        leftIcon.setId(R.id.custom_title_bar_left_icon);
        leftIcon.setBackgroundColor(Color.TRANSPARENT);
        leftIcon.setPadding(dpToPx(3), 0, dpToPx(12), 0);
        // MATCH_PARENT height makes the left icon's touch area as tall as the row; the padding is
        // 3dp before the image and 12dp after it.
        LayoutParams leftIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        leftIconParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_space);
        titleRlIncludeTop.addView(leftIcon, leftIconParam);

        leftTitle = new CustomTextView(getContext());
        leftTitle.setIncludeFontPadding(false);
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);

        leftTitle.setId(R.id.custom_title_bar_left_title);
        leftTitle.setPadding(0, dpToPx(3), dpToPx(12), dpToPx(3));
        LayoutParams leftTitleParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RelativeLayout resolves a rule whose anchor is GONE through that anchor's own rule of
        // the same kind, so with no left icon the title sits right of the 12dp gutter instead.
        leftTitleParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_icon);
        leftTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRlIncludeTop.addView(leftTitle, leftTitleParam);


        centerTitle = new CustomTextView(getContext());
        centerTitle.setIncludeFontPadding(false);
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
        centerTitle.setId(R.id.custom_title_bar_center_title);
        centerTitle.setGravity(Gravity.CENTER);
        // Single line, at most 10 ems and an end ellipsis keep a long center title short; it is
        // centered in the whole row, not in the space between the left and right views.
        centerTitle.setSingleLine();
        centerTitle.setMaxEms(10);
        centerTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams centerTitleParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleRlIncludeTop.addView(centerTitle, centerTitleParam);


        //右侧区域:右空白
        Space rightSpaceView = new Space(getContext());
        rightSpaceView.setId(R.id.custom_title_bar_right_space);
        LayoutParams rightSpaceParam = new LayoutParams(dpToPx(12), ViewGroup.LayoutParams.MATCH_PARENT);
        // 12dp gutter at the right edge; the whole right side hangs off it through LEFT_OF rules:
        // rightIcon, then rightExtSpace, rightExtIcon, rightExtChildSpace and rightExtChildIcon,
        // each left of the one before.
        rightSpaceParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleRlIncludeTop.addView(rightSpaceView, rightSpaceParam);

        //右侧区域:按钮
        rightIcon = new IconButton(getContext(), IconSide.RIGHT);
        rightIcon.setId(R.id.custom_title_bar_right_icon);
        rightIcon.setBackgroundColor(Color.TRANSPARENT);
        rightIcon.setPadding(dpToPx(12), 0, dpToPx(12), 0);
        LayoutParams rightIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightIconParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_space);
        titleRlIncludeTop.addView(rightIcon, rightIconParam);

        rightIconMsgCount = new CustomTextView(getContext());
        rightIconMsgCount.setIncludeFontPadding(false);
        rightIconMsgCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        rightIconMsgCount.setId(R.id.custom_title_bar_right_icon_msg_count);
        rightIconMsgCount.setGravity(Gravity.CENTER);
        rightIconMsgCount.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        // The badge is 15dp tall and is placed right of and ABOVE the full-height right icon,
        // which alone would put it outside the row; the negative margins pull it back 20dp left
        // and 25dp down onto the icon. At density 3 those margins come to -60px and -75px.
        LayoutParams rightIconMsgCountPar = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(15));
        rightIconMsgCountPar.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_right_icon);
        rightIconMsgCountPar.addRule(RelativeLayout.ABOVE, R.id.custom_title_bar_right_icon);
        rightIconMsgCountPar.leftMargin = -dpToPx(20);
        rightIconMsgCountPar.bottomMargin = -dpToPx(25);
        titleRlIncludeTop.addView(rightIconMsgCount, rightIconMsgCountPar);

        rightExtSpace = new Space(getContext());
        rightExtSpace.setId(R.id.custom_title_bar_right_ext_space);
        LayoutParams rightExtSpaceParam = new LayoutParams(dpToPx(5), ViewGroup.LayoutParams.MATCH_PARENT);
        rightExtSpaceParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_icon);
        titleRlIncludeTop.addView(rightExtSpace, rightExtSpaceParam);

        rightExtIcon = new IconButton(getContext(), IconSide.RIGHT);
        rightExtIcon.setId(R.id.custom_title_bar_right_ext_icon);
        rightExtIcon.setBackgroundColor(Color.TRANSPARENT);
        rightExtIcon.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        LayoutParams rightExtIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightExtIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightExtIconParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_ext_space);
        titleRlIncludeTop.addView(rightExtIcon, rightExtIconParam);

        rightExtChildSpace = new Space(getContext());
        rightExtChildSpace.setId(R.id.custom_title_bar_right_ext_child_space);
        LayoutParams rightExtChildSpaceParam = new LayoutParams(dpToPx(5), ViewGroup.LayoutParams.MATCH_PARENT);
        rightExtChildSpaceParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_ext_icon);
        titleRlIncludeTop.addView(rightExtChildSpace, rightExtChildSpaceParam);

        rightExtChildIcon = new IconButton(getContext(), IconSide.RIGHT);
        rightExtChildIcon.setId(R.id.custom_title_bar_right_ext_child_icon);
        rightExtChildIcon.setBackgroundColor(Color.TRANSPARENT);
        rightExtChildIcon.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        LayoutParams rightExtChildIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightExtChildIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightExtChildIconParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_ext_child_space);
        titleRlIncludeTop.addView(rightExtChildIcon, rightExtChildIconParam);

        rightTitle = new CustomTextView(getContext());
        rightTitle.setIncludeFontPadding(false);
        // Starts with custom style 1; applyAttributes overwrites this with 0, 1 or 2 whenever
        // right_title_text is set.
        rightTitle.setCustomTextStyle(1);
        rightTitle.setId(R.id.custom_title_bar_right_title);
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
        rightTitle.setPadding(dpToPx(10), dpToPx(10), dpToPx(3), dpToPx(10));
        LayoutParams rightTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Uses the same anchor as rightExtSpace, left of rightIcon; applyAttributes moves
        // rightExtIcon next to rightTitle when there is a title but no right icon.
        rightTitleParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_icon);
        rightTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRlIncludeTop.addView(rightTitle, rightTitleParam);


        rightTitleExt = new CustomTextView(getContext());
        rightTitleExt.setIncludeFontPadding(false);
        rightTitleExt.setId(R.id.custom_title_bar_right_title_ext);
        rightTitleExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
        rightTitleExt.setPadding(dpToPx(12), 0, dpToPx(12), 0);
        LayoutParams rightTitleExtParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // When rightTitle is GONE, this rule falls through to rightTitle's own LEFT_OF rightIcon.
        rightTitleExtParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_title);
        rightTitleExtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRlIncludeTop.addView(rightTitleExt, rightTitleExtParam);

        //中间区域容器
        centerContent = new FrameLayout(getContext());
        centerContent.setPadding(0, 0, 0, 0);
        LayoutParams centerContentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The container fills the gap between the left title and the extended right title; if an
        // anchor is GONE, that edge follows the anchor's own rule further along the chain, for
        // example to the left icon or the gutter. applyAttributes and the two reset methods
        // replace these params so the container ends at a different view on the right.
        centerContentParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_title);
        centerContentParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_title_ext);
        titleRlIncludeTop.addView(centerContent, centerContentParam);

        addView(titleRlIncludeTop);

        // Every content view starts hidden, and applyAttributes shows only those whose attribute
        // supplies a text, a drawable or a layout; the two 5dp ext spaces are left for
        // applyAttributes to decide.
        leftIcon.setVisibility(GONE);
        leftTitle.setVisibility(GONE);
        centerTitle.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
        rightIconMsgCount.setVisibility(GONE);
        rightExtIcon.setVisibility(GONE);
        rightExtChildIcon.setVisibility(GONE);
        rightTitle.setVisibility(GONE);
        rightTitleExt.setVisibility(GONE);
        centerContent.setVisibility(GONE);
        leftExtTitle.setVisibility(GONE);
    }

    /**
     * 获取到该控件的高度=状态栏高度+自定义标题栏高度
     */
    public int getTotalHeight() {
        // Sum of the two row heights in pixels; for example, a 72px status bar plus a 144px bar
        // gives 216. Both values are fixed in initViews, so the result is valid right after
        // construction, before any layout pass.
        return titleBarHeight + topViewHeight;
    }

    /**
     * Takes a resolved color value, not a color resource id, and replaces the color chosen from
     * title_bar_top_background.
     */
    public void setTitleBarTopBackgroundColor(int topBackgroundColor) {
        topView.setBackgroundColor(topBackgroundColor);
    }


    /**
     * Reads the attributes in one pass, and each block both fills a view and shows it. Later
     * blocks may replace layout params set by earlier ones, so moving a block changes the result;
     * the reduce-padding block, for instance, overrides the rightExtIcon anchoring chosen before
     * it. Every read must stay above the recycle call at the end.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Fallback size for any title whose size attribute is missing or explicitly 0.
        int textSizeBig = getResources().getDimensionPixelSize(R.dimen.app_title_text_size18);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);

        // hasValue tells whether each color is set. When unset, both the bar and the status-bar
        // spacer use text_default_color.
        int titleBarBackgroundColor = a.getColor(R.styleable.TitleBarLayout_title_bar_background, -1);
        if (a.hasValue(R.styleable.TitleBarLayout_title_bar_background)) {
            setBackgroundColor(titleBarBackgroundColor);
        } else {
            setBackgroundColor(getResources().getColor(R.color.text_default_color));
        }

        int titleBarTopBackgroundColor = a.getColor(R.styleable.TitleBarLayout_title_bar_top_background, -1);
        if (a.hasValue(R.styleable.TitleBarLayout_title_bar_top_background)) {
            topView.setBackgroundColor(titleBarTopBackgroundColor);
        } else {
            topView.setBackgroundColor(getResources().getColor(R.color.text_default_color));
        }

        Drawable leftIconRes = a.getDrawable(R.styleable.TitleBarLayout_left_icon_res);
        if (leftIconRes != null) {
            leftIcon.setImageDrawable(leftIconRes);
            setViewVisibility(VISIBLE, leftIcon);
        }
        String leftTitleText = a.getString(R.styleable.TitleBarLayout_left_title_text);
        if (!TextUtils.isEmpty(leftTitleText)) {
            leftTitle.setText(leftTitleText);
            // A missing size reads as -1 and an explicit 0 fails the > 0 test, so both fall back
            // to textSizeBig; the same rule holds for every size attribute below.
            int leftTitleSize = a.getDimensionPixelSize(R.styleable.TitleBarLayout_left_title_text_size, -1);
            String leftTitleTextStyle = a.getString(R.styleable.TitleBarLayout_left_title_text_style);
            if (leftTitleSize > 0) {
                leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTitleSize);
            } else {
                leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
            }
            // Color 0 doubles as "unset", so an attribute explicitly set to fully transparent also
            // falls back to color_33; every text color below follows the same rule.
            int leftTitleTextColor = a.getColor(R.styleable.TitleBarLayout_left_title_text_color, 0);
            if (leftTitleTextColor != 0) {
                leftTitle.setTextColor(leftTitleTextColor);
            } else {
                leftTitle.setTextColor(getResources().getColor(R.color.color_33));
            }
            setViewVisibility(VISIBLE, leftTitle);
            // The style string "2" maps to custom style 1 and "3" maps to 2; any other value, or
            // none, gives 0.
            if ("2".equals(leftTitleTextStyle)) {
                leftTitle.setCustomTextStyle(1);
            } else if ("3".equals(leftTitleTextStyle)) {
                leftTitle.setCustomTextStyle(2);
            } else {
                leftTitle.setCustomTextStyle(0);
            }
            boolean isVerticalLine = a.getBoolean(R.styleable.TitleBarLayout_left_title_vertical_line, false);
            // With the vertical-line flag, a mipmap drawable sits left of the text with an 11.5dp
            // gap; without it, any left compound drawable and its gap are cleared.
            if (isVerticalLine) {
                leftTitle.setCompoundDrawablePadding(DensityUtil.dp2px(11.5f));
                leftTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_vertical_line, 0, 0, 0);
            } else {
                leftTitle.setCompoundDrawablePadding(0);
                leftTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // This block runs even when left_title_text is empty, and setLeftTitleMargin makes
        // leftTitle visible, so a margin alone shows an empty left title.
        int leftTitleMargin = a.getDimensionPixelSize(R.styleable.TitleBarLayout_left_title_margin, 0);
        if (leftTitleMargin != 0) {
            setLeftTitleMargin(leftTitleMargin);
        }

        String leftTitleExtText = a.getString(R.styleable.TitleBarLayout_left_title_ext_text);
        // The extra left text uses the same size and color fallbacks as the left title, but it has
        // no style or vertical-line options.
        if (!TextUtils.isEmpty(leftTitleExtText)) {
            leftExtTitle.setText(leftTitleExtText);
            int leftTitleSize = a.getDimensionPixelSize(R.styleable.TitleBarLayout_left_title_text_ext_size, -1);
            if (leftTitleSize > 0) {
                leftExtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTitleSize);
            } else {
                leftExtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
            }
            int leftTitleExtColor = a.getColor(R.styleable.TitleBarLayout_left_title_text_ext_color, 0);
            if (leftTitleExtColor != 0) {
                leftExtTitle.setTextColor(leftTitleExtColor);
            } else {
                leftExtTitle.setTextColor(getResources().getColor(R.color.color_33));
            }
            setViewVisibility(VISIBLE, leftExtTitle);
        }

        String centerTitleText = a.getString(R.styleable.TitleBarLayout_center_title_text);
        if (!TextUtils.isEmpty(centerTitleText)) {
            centerTitle.setText(centerTitleText);
            int centerTitleSize = a.getDimensionPixelSize(R.styleable.TitleBarLayout_center_title_text_size, -1);
            if (centerTitleSize > 0) {
                centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTitleSize);
            } else {
                centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
            }
            int centerTitleColor = a.getColor(R.styleable.TitleBarLayout_center_title_text_color, 0);
            if (centerTitleColor != 0) {
                centerTitle.setTextColor(centerTitleColor);
            } else {
                centerTitle.setTextColor(getResources().getColor(R.color.color_33));
            }
            setViewVisibility(VISIBLE, centerTitle);
        }

        Drawable rightIconRes = a.getDrawable(R.styleable.TitleBarLayout_right_icon_res);
        // Whether the right icon shows depends only on right_icon_res; rightIconRes is kept
        // because the anchoring choices below depend on it.
        if (rightIconRes != null) {
            rightIcon.setImageDrawable(rightIconRes);
            setViewVisibility(VISIBLE, rightIcon);
        }
        String rightTitleText = a.getString(R.styleable.TitleBarLayout_right_title_text);
        if (!TextUtils.isEmpty(rightTitleText)) {
            rightTitle.setText(rightTitleText);
            int rightTitleSize = a.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_text_size, -1);
            if (rightTitleSize > 0) {
                rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTitleSize);
            } else {
                rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
            }
            int rightTitleTextColor = a.getColor(R.styleable.TitleBarLayout_right_title_text_color, 0);
            if (rightTitleTextColor != 0) {
                rightTitle.setTextColor(rightTitleTextColor);
            } else {
                rightTitle.setTextColor(getResources().getColor(R.color.color_33));
            }
            Drawable back_img = a.getDrawable(R.styleable.TitleBarLayout_right_title_top_drawable);
            if (back_img != null) {
                // setCompoundDrawables draws the drawable with its current bounds, so the bounds
                // are set to its minimum size first; otherwise a freshly loaded drawable would
                // have empty bounds.
                back_img.setBounds(0, 0, back_img.getMinimumWidth(), back_img.getMinimumHeight());
                int drawablePadding = a.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_drawable_padding, 0);
                rightTitle.setCompoundDrawables(null, back_img, null, null);
                rightTitle.setCompoundDrawablePadding(drawablePadding);
                // A top drawable replaces the 10dp padding from initViews with 6dp at the start,
                // 3dp at the bottom and none at the top or end.
                rightTitle.setPadding(dpToPx(6), 0, 0, dpToPx(3));
            }
            setViewVisibility(VISIBLE, rightTitle);
            String right_title_text_style = a.getString(R.styleable.TitleBarLayout_right_title_text_style);
            if ("2".equals(right_title_text_style)) {
                rightTitle.setCustomTextStyle(1);
            } else if ("3".equals(right_title_text_style)) {
                rightTitle.setCustomTextStyle(2);
            } else {
                rightTitle.setCustomTextStyle(0);
            }
        }
        // Setting the flag to false hides rightTitle even after the block above has shown it; the
        // text and style stay set, so showing the view later reveals them.
        if (!a.getBoolean(R.styleable.TitleBarLayout_right_title_text_is_visible, true)) {
            setViewVisibility(GONE, rightTitle);
        }

        String rightTitleExtText = a.getString(R.styleable.TitleBarLayout_right_title_ext_text);
        if (!TextUtils.isEmpty(rightTitleExtText)) {
            rightTitleExt.setText(rightTitleExtText);
            int rightTitleExtSize = a.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_ext_text_size, -1);
            if (rightTitleExtSize > 0) {
                rightTitleExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTitleExtSize);
            } else {
                rightTitleExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig);
            }
            int rightTitleExtColor = a.getColor(R.styleable.TitleBarLayout_right_title_ext_text_color, 0);
            if (rightTitleExtColor != 0) {
                rightTitleExt.setTextColor(rightTitleExtColor);
            } else {
                rightTitleExt.setTextColor(getResources().getColor(R.color.color_33));
            }
            Drawable back_img = a.getDrawable(R.styleable.TitleBarLayout_right_title_ext_top_drawable);
            if (back_img != null) {
                back_img.setBounds(0, 0, back_img.getMinimumWidth(), back_img.getMinimumHeight());
                // The extended title reads the same right_title_drawable_padding attribute as
                // rightTitle; it has no padding attribute of its own.
                int drawablePadding = a.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_drawable_padding, 0);
                rightTitleExt.setCompoundDrawablePadding(drawablePadding);
                rightTitleExt.setCompoundDrawables(null, back_img, null, null);
            }
            // With a right icon but no right title, fresh params anchor rightTitleExt directly to
            // rightIcon, with 12dp padding on both sides.
            if (rightIconRes != null && TextUtils.isEmpty(rightTitleText)) {
                LayoutParams rightExtTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rightExtTitleParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_icon);
                rightExtTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
                rightTitleExt.setPadding(dpToPx(12), 0, dpToPx(12), 0);
                rightTitleExt.setLayoutParams(rightExtTitleParam);
            }
            setViewVisibility(VISIBLE, rightTitleExt);
        }
        // With neither right text set, the center container's right edge moves from rightTitleExt
        // to rightExtChildIcon; if that icon is GONE, the edge falls back along its space,
        // rightExtIcon and onward toward the right gutter.
        if (TextUtils.isEmpty(rightTitleText) && TextUtils.isEmpty(rightTitleExtText)) {
            LayoutParams centerContentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            centerContentParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_title);
            centerContentParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_ext_child_icon);
            centerContent.setLayoutParams(centerContentParam);
        }

        Drawable rightExtIconRes = a.getDrawable(R.styleable.TitleBarLayout_right_icon_ext_res);
        if (rightExtIconRes != null) {
            setViewVisibility(VISIBLE, rightExtSpace);
            rightExtIcon.setImageDrawable(rightExtIconRes);
            setViewVisibility(VISIBLE, rightExtIcon);
            // Three cases apply. An icon without a title puts rightExtIcon directly left of
            // rightIcon, with no 5dp gap. A title without an icon puts it left of rightTitle.
            // Having both or neither keeps the anchor from initViews, left of rightExtSpace. The
            // first two cases also widen its side padding from 5dp to 12dp.
            if (rightIconRes != null && TextUtils.isEmpty(rightTitleText)) {
                LayoutParams rightExtIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightExtIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
                rightExtIconParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_icon);
                rightExtIcon.setPadding(dpToPx(12), 0, dpToPx(12), 0);
                rightExtIcon.setLayoutParams(rightExtIconParam);
            } else if (rightIconRes == null && !TextUtils.isEmpty(rightTitleText)) {
                LayoutParams rightExtIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightExtIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
                rightExtIconParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_title);
                rightExtIcon.setPadding(dpToPx(12), 0, dpToPx(12), 0);
                rightExtIcon.setLayoutParams(rightExtIconParam);
            }
        } else {
            // With no extension icon, its 5dp space is hidden so that no empty gap stays in the
            // chain; anchors on it then resolve through to rightIcon.
            setViewVisibility(GONE, rightExtSpace);
        }

        Drawable rightExtChildIconRes = a.getDrawable(R.styleable.TitleBarLayout_right_icon_ext_child_res);
        // rightExtChildIcon keeps its anchor from initViews, left of rightExtChildSpace, in every
        // case.
        if (rightExtChildIconRes != null) {
            setViewVisibility(VISIBLE, rightExtChildSpace);
            rightExtChildIcon.setImageDrawable(rightExtChildIconRes);
            setViewVisibility(VISIBLE, rightExtChildIcon);
        } else {
            setViewVisibility(GONE, rightExtChildSpace);
        }

        //右侧所有图标减少内部间隙
        if (a.getBoolean(R.styleable.TitleBarLayout_right_all_icon_reduce_padding, false)) {
            // Runs after the extension-icon anchoring, so when the flag is set it places
            // rightExtIcon directly left of rightIcon with 10dp/5dp padding and tightens rightIcon
            // to 5dp/3dp, replacing the choices made above.
            LayoutParams rightExtIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightExtIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            rightExtIconParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_icon);
            rightExtIcon.setPadding(dpToPx(10), 0, dpToPx(5), 0);
            rightExtIcon.setLayoutParams(rightExtIconParam);

            LayoutParams rightIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            rightIconParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_space);
            rightIcon.setPadding(dpToPx(5), 0, dpToPx(3), 0);
            rightIcon.setLayoutParams(rightIconParam);
        }

        // A missing layout id reads as -1 and fails the > 0 test; View.inflate, given the
        // container as its root, attaches the inflated views inside it.
        int centerContentLayoutId = a.getResourceId(R.styleable.TitleBarLayout_center_content_layout, -1);
        if (centerContentLayoutId > 0) {
            View.inflate(getContext(), centerContentLayoutId, centerContent);
            setViewVisibility(VISIBLE, centerContent);
        }
        // Hiding happens after inflation, so the inflated content still exists in
        // getCenterContentContainer and appears once the container is made visible.
        if (!a.getBoolean(R.styleable.TitleBarLayout_center_content_layout_is_visible, true)) {
            setViewVisibility(GONE, centerContent);
        }
        // Only a left title supplied by the attribute gets this width limit; text set later
        // through setLeftTitle does not trigger it.
        if (!leftTitle.getText().toString().isEmpty()) {
            // 限制左侧标题宽度，避免与其他控件重叠
            post(new Runnable() {
                @Override
                public void run() {
                    // post runs after the current layout pass, so the measured widths are
                    // available, and views that stayed GONE were never measured and add 0. The sum
                    // covers the six icon and right-text views only, not leftExtTitle, centerTitle
                    // or the gutters. Example: a 1080px screen, a 120px right icon, a 90px left
                    // icon and nothing else gives a maximum width of 870px.
                    int widthExcludeLeftTitle = rightIcon.getMeasuredWidth() + rightExtIcon.getMeasuredWidth() + rightTitle.getMeasuredWidth()
                            + rightTitleExt.getMeasuredWidth() + leftIcon.getMeasuredWidth() + rightExtChildIcon.getMeasuredWidth();
                    // The width is the display width, not this layout's own width, and
                    // getScreenSize needs this view's context to be an Activity.
                    leftTitle.setMaxWidth(getScreenSize(getContext())[0] - widthExcludeLeftTitle);
                    leftTitle.setEllipsize(TextUtils.TruncateAt.END);
                    leftTitle.setMaxLines(1);
                }
            });
        }

        // Recycled last; the posted Runnable reads only views, never the TypedArray, so recycling
        // here does not affect it.
        a.recycle();
    }

    public void resetCenterContentWidth() {
        // Moves the center container's right edge from rightTitleExt to rightTitle, so it also
        // covers the extended title's slot; call it after changing which right-side views are
        // shown.
        LayoutParams centerContentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        centerContentParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_title);
        centerContentParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_title);
        centerContent.setLayoutParams(centerContentParam);
    }

    public void resetCenterContentBesideExtChild() {
        // Applies the same anchoring that applyAttributes picks when neither right text is set:
        // the right edge follows rightExtChildIcon and the GONE chain behind it.
        LayoutParams centerContentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        centerContentParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_title);
        centerContentParam.addRule(RelativeLayout.LEFT_OF, R.id.custom_title_bar_right_ext_child_icon);
        centerContent.setLayoutParams(centerContentParam);
    }

    public void setLeftTitleMargin(int marginPx) {
        // Fresh params keep the RIGHT_OF leftIcon and vertical-center rules and add only this left
        // margin, so any other margins set earlier are dropped; the title is also made visible.
        LayoutParams leftTitleParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTitleParam.addRule(RelativeLayout.RIGHT_OF, R.id.custom_title_bar_left_icon);
        leftTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        leftTitleParam.leftMargin = marginPx;
        leftTitle.setLayoutParams(leftTitleParam);
        setViewVisibility(VISIBLE, leftTitle);
    }

    public void setLeftTitle(String leftTitle) {
        // Shows the left title whatever the text, so an empty or null string leaves a visible but
        // blank view.
        this.leftTitle.setText(leftTitle);
        setViewVisibility(VISIBLE, this.leftTitle);
    }

    public void setLeftTitleColor(int textColor) {
        // Also makes the left title visible, even when it has no text.
        this.leftTitle.setTextColor(textColor);
        setViewVisibility(VISIBLE, this.leftTitle);
    }

    private void setViewVisibility(int visibility, View view) {
        // Single point for visibility changes on child views; it forwards to View.setVisibility.
        view.setVisibility(visibility);
    }

    public TextView getLeftTitleView() {
        // The getters hand out the live child views, so any change made through them, visibility
        // included, acts directly on the bar and is not tracked by this class.
        return leftTitle;
    }

    public ImageButton getLeftIconView() {
        return leftIcon;
    }

    public TextView getCenterTitleView() {
        return centerTitle;
    }

    public TextView getRightTitleView() {
        return rightTitle;
    }

    public TextView getRightTitleExtView() {
        return rightTitleExt;
    }

    public ImageView getRightIconView() {
        return rightIcon;
    }

    public CustomTextView getRightIconMsgCount() {
        // The badge starts GONE; callers must set its text and make it visible themselves.
        return rightIconMsgCount;
    }

    public ImageView getRightIconExtView() {
        return rightExtIcon;
    }

    public ImageView getRightIconExtChildView() {
        return rightExtChildIcon;
    }

    public TextView getLeftExtTitleView() {
        return leftExtTitle;
    }

    public View getTopView() {
        return topView;
    }

    public FrameLayout getCenterContentContainer() {
        // Content inflated from center_content_layout lives in this container, and callers can add
        // their own views to it.
        return centerContent;
    }

    private int dpToPx(float dp) {
        // Converts using the display density and truncates toward zero: 12dp at density 2.75 gives
        // 33px, and 5dp at density 2.625 gives 13.125, which becomes 13px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static int[] getScreenSize(Context context) {
        // The context must be an Activity, otherwise the cast throws ClassCastException; the
        // result is {width, height} of the default display, in pixels.
        Point point = new Point();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay().getSize(point);
        int[] screenSize = {point.x, point.y};
        return screenSize;
    }


    private enum IconSide {LEFT, CENTER, RIGHT}


    /**
     * Image button that records which side it was created for: LEFT for leftIcon and RIGHT for
     * each of the three right-side icons.
     */
    private class IconButton extends AppCompatImageButton {

        private IconSide side;

        public IconButton(Context context, IconSide side) {
            super(context);
            this.side = side;
        }


        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            if (side != IconSide.LEFT) {
            }
        }
    }

    private void finishInit() {
    }
}
