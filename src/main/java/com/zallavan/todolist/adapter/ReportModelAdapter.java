/*
 * Drives a RecyclerView report screen: a four-tab header row at position 0, then one cell per
 * ReportModel, chosen by the model's type and layout id. getItemViewType maps each position to a
 * cell code. onCreateViewHolder inflates the matching layout and fills only the ViewHolder fields
 * that layout has. onBindViewHolder casts the model at position minus one to its subclass and
 * fills those fields. The shared state is the model list, the loading flag and the selected tab;
 * addList, setLoading and switchTab each change it and then rebind every row. Header taps go out
 * through OnReportListener, while model-cell taps go through one shared listener that reads the
 * model from the view tag and opens a screen from its jump URL.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.acty.BadgeActivity;
import com.zallavan.todolist.acty.SetSnowActivity;
import com.zallavan.todolist.acty.Vip3Activity;
import com.zallavan.todolist.acty.WebActivity;
import com.zallavan.todolist.model.ReportModel;
import com.zallavan.todolist.model.ReportModelBarChart;
import com.zallavan.todolist.model.ReportModelImageText;
import com.zallavan.todolist.model.ReportModelLineChart;
import com.zallavan.todolist.model.ReportModelPieChart;
import com.zallavan.todolist.model.ReportModelRadarChart;
import com.zallavan.todolist.model.ReportModelStatistics;
import com.zallavan.todolist.model.ReportModelVipGuide;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.BarChartView;
import com.zallavan.todolist.widget.BarGridChartView;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.LineChartView;
import com.zallavan.todolist.widget.PieChartView;
import com.zallavan.todolist.widget.RadarChartView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReportModelAdapter extends RecyclerView.Adapter<ReportModelAdapter.ViewHolder> {
    /**
     * Null until the first addList call. getItemCount, getItemViewType and the fallback bind
     * branch each handle null, so only the header row shows before data arrives.
     */
    private List<ReportModel> list;
    /**
     * While true, getItemCount reports exactly one row, the header, whatever the list still holds.
     */
    private boolean isLoading;
    /**
     * Index 0 to 3 of the highlighted header tab. It starts at 0 and is changed only by switchTab,
     * never by the header taps themselves.
     */
    private int selectTab;
    /**
     * Optional; header taps are dropped while it is null.
     */
    private OnReportListener onReportListener;
    /**
     * Used both to start the jump-target activities and to resolve colour resources during
     * binding.
     */
    private Context context;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. ITEM_BADGE_TOP is also compared directly with an adapter position, which
     * works because its value 0 is the header's position.
     */
    private static final int ITEM_BADGE_TOP = 0;
    private static final int ITEM_IMAGE_TEXT_0 = 1;
    private static final int ITEM_IMAGE_TEXT_1 = 2;
    /**
     * ITEM_IMAGE_TEXT_2 and ITEM_LINE_CHART_1 can be returned by getItemViewType but have no
     * branch of their own in onCreateViewHolder or onBindViewHolder. Rows of these types therefore
     * get the image-text-0 layout and the fallback notice.
     */
    private static final int ITEM_IMAGE_TEXT_2 = 3;
    private static final int ITEM_STATISTICS = 4;
    private static final int ITEM_LINE_CHART_0 = 5;
    private static final int ITEM_LINE_CHART_1 = 6;
    private static final int ITEM_BAR_CHART_0 = 7;
    private static final int ITEM_BAR_CHART_1 = 8;
    private static final int ITEM_PIE_CHART = 9;
    private static final int ITEM_RADAR_CHART = 10;
    /**
     * Returned for modelType 88.
     */
    private static final int ITEM_VIP_GUIDE = 11;

    /**
     * One listener is shared by every clickable model cell. onBindViewHolder sets each root view's
     * tag to the bound model, so a tap always routes by the model currently shown in that row,
     * even after the holder has been reused for another position.
     */
    private View.OnClickListener modelClickLsr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set only during binding; a view without one is ignored.
            if (v.getTag() == null) {
                return;
            }
            ReportModel reportModel = (ReportModel) v.getTag();
            // An empty URL, or the literal text "null", means the cell is not a link, so the tap
            // does nothing.
            if (TextUtils.isEmpty(reportModel.getJumpUrl()) || "null".equals(reportModel.getJumpUrl())) {
                return;
            }

            // Three fixed "jump:" keys open in-app screens, compared by exact string match. Any
            // other non-empty value is treated as a web address.
            if (reportModel.getJumpUrl().equals("jump:badge")) {
                Intent intent = new Intent(context, BadgeActivity.class);
                context.startActivity(intent);
            } else if (reportModel.getJumpUrl().equals("jump:vip")) {
                Intent intent = new Intent(context, Vip3Activity.class);
                // Vip3Activity is the only target here that receives an extra: rechargeFrom set to
                // 22.
                intent.putExtra("rechargeFrom", 22);
                context.startActivity(intent);
            } else if (reportModel.getJumpUrl().equals("jump:snow")) {
                Intent intent = new Intent(context, SetSnowActivity.class);
                context.startActivity(intent);
            } else {
                // The URL reaches WebActivity through the static Application.tempWebUrl field, not
                // as an Intent extra. It is written just before the activity starts, and each
                // later web tap overwrites it.
                Application.tempWebUrl = reportModel.getJumpUrl();
                Intent intent = new Intent(context, WebActivity.class);
                context.startActivity(intent);
            }
        }
    };

    /**
     * The context is kept for the adapter's whole lifetime. startActivity is called on it as
     * passed, with no Intent flags added.
     */
    public ReportModelAdapter(Context c) {
        context = c;
    }

    /**
     * Replaces the rows rather than appending. The incoming elements are copied into this
     * adapter's own ArrayList, so later changes to the caller's list object do not reach the
     * adapter. A null argument changes nothing and triggers no refresh. An empty list clears the
     * rows, leaving only the header.
     */
    public void addList(List<ReportModel> list) {
        if (list == null) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType == ITEM_BADGE_TOP) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_top, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.reportSwitch0 = itemView.findViewById(R.id.report_switch);
            viewHolder.reportSwitchImage0 = itemView.findViewById(R.id.report_switch_0_image);
            viewHolder.reportSwitchText0 = itemView.findViewById(R.id.report_switch_0_text);
            viewHolder.reportSwitch1 = itemView.findViewById(R.id.report_switch_1);
            viewHolder.reportSwitchImage1 = itemView.findViewById(R.id.report_switch_1_image);
            viewHolder.reportSwitchText1 = itemView.findViewById(R.id.report_switch_1_text);
            viewHolder.reportSwitch2 = itemView.findViewById(R.id.report_switch_2);
            viewHolder.reportSwitchImage2 = itemView.findViewById(R.id.report_switch_2_image);
            viewHolder.reportSwitchText2 = itemView.findViewById(R.id.report_switch_2_text);
            viewHolder.reportSwitch3 = itemView.findViewById(R.id.report_switch_3);
            viewHolder.reportSwitchImage3 = itemView.findViewById(R.id.report_switch_3_image);
            viewHolder.reportSwitchText3 = itemView.findViewById(R.id.report_switch_3_text);
            // Each switch ignores a tap on the tab already selected; otherwise it reports the
            // current and the requested tab. For example, with tab 1 selected, tapping switch 3
            // calls onTabSwitch(1, 3). The listeners read selectTab at tap time, not at creation,
            // and they leave it unchanged, so the highlight moves only when switchTab is later
            // called.
            viewHolder.reportSwitch0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectTab == 0) {
                        return;
                    }
                    if (onReportListener != null) {
                        onReportListener.onTabSwitch(selectTab, 0);
                    }
                }
            });
            viewHolder.reportSwitch1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectTab == 1) {
                        return;
                    }
                    if (onReportListener != null) {
                        onReportListener.onTabSwitch(selectTab, 1);
                    }
                }
            });
            viewHolder.reportSwitch2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectTab == 2) {
                        return;
                    }
                    if (onReportListener != null) {
                        onReportListener.onTabSwitch(selectTab, 2);
                    }
                }
            });
            viewHolder.reportSwitch3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectTab == 3) {
                        return;
                    }
                    if (onReportListener != null) {
                        onReportListener.onTabSwitch(selectTab, 3);
                    }
                }
            });
         } else if (viewType == ITEM_IMAGE_TEXT_0) {
            // Layout 0 of the image-text family: an optional image beside a content text, with the
            // whole root clickable.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_image_text_0, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.image = itemView.findViewById(R.id.image);
            viewHolder.content = itemView.findViewById(R.id.content);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_IMAGE_TEXT_1) {
            // Layout 1 of the image-text family: a title and a subtitle, with no image view.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_image_text_1, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.title = itemView.findViewById(R.id.title);
            viewHolder.subTitle = itemView.findViewById(R.id.sub_title);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_STATISTICS) {
            // The statistics cell has left and right halves, each with its own background view, so
            // each half can be tinted and hidden separately.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_statistics, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.leftView = itemView.findViewById(R.id.left_view);
            viewHolder.leftTitle = itemView.findViewById(R.id.left_title);
            viewHolder.leftContent = itemView.findViewById(R.id.left_content);
            viewHolder.leftDataExplain = itemView.findViewById(R.id.left_data_explain);
            viewHolder.leftDataRate = itemView.findViewById(R.id.left_data_rate);
            viewHolder.rightView = itemView.findViewById(R.id.right_view);
            viewHolder.rightTitle = itemView.findViewById(R.id.right_title);
            viewHolder.rightContent = itemView.findViewById(R.id.right_content);
            viewHolder.rightDataExplain = itemView.findViewById(R.id.right_data_explain);
            viewHolder.rightDataRate = itemView.findViewById(R.id.right_data_rate);
        } else if (viewType == ITEM_LINE_CHART_0) {
            // The chart cells share title, subTitle and summary fields and differ only in which
            // chart view they look up.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_linechart_0, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.title = itemView.findViewById(R.id.title);
            viewHolder.subTitle = itemView.findViewById(R.id.sub_title);
            viewHolder.lineChartView = itemView.findViewById(R.id.line_chart);
            viewHolder.summary = itemView.findViewById(R.id.summary);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_BAR_CHART_0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_barchart_0, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.title = itemView.findViewById(R.id.title);
            viewHolder.subTitle = itemView.findViewById(R.id.sub_title);
            viewHolder.barChartView = itemView.findViewById(R.id.bar_chart);
            viewHolder.summary = itemView.findViewById(R.id.summary);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_BAR_CHART_1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_barchart_1, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.title = itemView.findViewById(R.id.title);
            viewHolder.subTitle = itemView.findViewById(R.id.sub_title);
            viewHolder.barGridChartView = itemView.findViewById(R.id.bar_grid_chart);
            viewHolder.summary = itemView.findViewById(R.id.summary);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_PIE_CHART) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_piechart, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.title = itemView.findViewById(R.id.title);
            viewHolder.subTitle = itemView.findViewById(R.id.sub_title);
            viewHolder.pieChartView = itemView.findViewById(R.id.pie_chart);
            viewHolder.summary = itemView.findViewById(R.id.summary);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_RADAR_CHART) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_radarchart, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.title = itemView.findViewById(R.id.title);
            viewHolder.subTitle = itemView.findViewById(R.id.sub_title);
            viewHolder.radarChartView = itemView.findViewById(R.id.radar_chart);
            viewHolder.summary = itemView.findViewById(R.id.summary);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_VIP_GUIDE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_vip_guide, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.content = itemView.findViewById(R.id.content);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        } else {
            // Fallback for every type with no branch above: -1 and the two codes without a layout
            // of their own. It reuses the image-text-0 layout so the fallback bind can hide the
            // image and write its notice into content.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_image_text_0, parent, false);
            viewHolder = new ViewHolder(itemView);
            viewHolder.rootView = itemView.findViewById(R.id.root_layout);
            viewHolder.image = itemView.findViewById(R.id.image);
            viewHolder.content = itemView.findViewById(R.id.content);
            viewHolder.rootView.setOnClickListener(modelClickLsr);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        int listPos = position - 1;
        if (viewType == ITEM_BADGE_TOP) {
            // The header needs no model, so it returns before any list access and works while the
            // list is null or loading. At most one switch is drawn as selected; a selectTab
            // outside 0 to 3 leaves all four unselected.
            switchTabUI(selectTab == 0, holder.reportSwitchImage0, holder.reportSwitchText0);
            switchTabUI(selectTab == 1, holder.reportSwitchImage1, holder.reportSwitchText1);
            switchTabUI(selectTab == 2, holder.reportSwitchImage2, holder.reportSwitchText2);
            switchTabUI(selectTab == 3, holder.reportSwitchImage3, holder.reportSwitchText3);
            return;
        } else if (viewType == ITEM_IMAGE_TEXT_0) {
            ReportModelImageText model = (ReportModelImageText) list.get(listPos);
            holder.rootView.setTag(model);

            holder.content.setText(model.getContent());

            // Picasso shows grey_1 both while loading and on failure. With no URL the image is set
            // to GONE, and it is set back to VISIBLE on the next bind that has one.
            if (! TextUtils.isEmpty(model.getImageUrl())) {
                holder.image.setVisibility(View.VISIBLE);
                Picasso.get().load(model.getImageUrl()).placeholder(R.color.grey_1).error(R.color.grey_1).into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }

            // An empty or "null" backColor applies white under PorterDuff DARKEN, which for an
            // opaque background keeps each channel's minimum, so the drawable's own colours stay
            // as they are and grey_5 text is used. A real colour darkens the background toward it;
            // for example, "#3366CC" over opaque white gives #3366CC, with white text.
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise. Both branches set the text colour, so a reused
            // holder keeps nothing from its previous row.
            if (TextUtils.isEmpty(model.getBackColor()) || "null".equals(model.getBackColor())) {
                holder.rootView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.DARKEN);
                holder.content.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            } else {
                holder.rootView.getBackground().setColorFilter(Color.parseColor(model.getBackColor()), PorterDuff.Mode.DARKEN);
                holder.content.setTextColor(ViewUtil.getColor(context, R.color.white));
            }

        } else if (viewType == ITEM_IMAGE_TEXT_1) {
            ReportModelImageText model = (ReportModelImageText) list.get(listPos);
            holder.rootView.setTag(model);

            holder.title.setText(model.getTitle());
            holder.subTitle.setText(model.getSubTitle());

            // The same tint rule for layout 1: default backgrounds use grey_6 for the title and
            // grey_4 for the subtitle, and a coloured background turns both white.
            if (TextUtils.isEmpty(model.getBackColor()) || "null".equals(model.getBackColor())) {
                holder.rootView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.DARKEN);
                holder.title.setTextColor(ViewUtil.getColor(context, R.color.grey_6));
                holder.subTitle.setTextColor(ViewUtil.getColor(context, R.color.grey_4));
            } else {
                holder.rootView.getBackground().setColorFilter(Color.parseColor(model.getBackColor()), PorterDuff.Mode.DARKEN);
                holder.title.setTextColor(ViewUtil.getColor(context, R.color.white));
                holder.subTitle.setTextColor(ViewUtil.getColor(context, R.color.white));
            }

        } else if (viewType == ITEM_STATISTICS) {
            ReportModelStatistics model = (ReportModelStatistics) list.get(listPos);
            holder.rootView.setTag(model);

            holder.leftTitle.setText(model.getLeftTitle());
            holder.leftContent.setText(model.getLeftContent());
            // The explain line uses INVISIBLE, not GONE, so the left column keeps its space when
            // no explanation is given. The rate line is always shown and always written.
            if (TextUtils.isEmpty(model.getLeftDataExplain()) || "null".equals(model.getLeftDataExplain())) {
                holder.leftDataExplain.setVisibility(View.INVISIBLE);
            } else {
                holder.leftDataExplain.setVisibility(View.VISIBLE);
                holder.leftDataExplain.setText(model.getLeftDataExplain());
            }
            holder.leftDataRate.setText(model.getLeftDataRate());

            // On a coloured left background, title and content turn white and the explain and rate
            // lines turn grey_0. With no colour, all four lines use grey_5 over the untinted
            // background.
            if (TextUtils.isEmpty(model.getLeftBackColor()) || "null".equals(model.getLeftBackColor())) {
                holder.leftView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.DARKEN);
                holder.leftTitle.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                holder.leftContent.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                holder.leftDataExplain.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                holder.leftDataRate.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            } else {
                holder.leftView.getBackground().setColorFilter(Color.parseColor(model.getLeftBackColor()), PorterDuff.Mode.DARKEN);
                holder.leftTitle.setTextColor(ViewUtil.getColor(context, R.color.white));
                holder.leftContent.setTextColor(ViewUtil.getColor(context, R.color.white));
                holder.leftDataExplain.setTextColor(ViewUtil.getColor(context, R.color.grey_0));
                holder.leftDataRate.setTextColor(ViewUtil.getColor(context, R.color.grey_0));
            }

            // An empty or "null" right title hides the whole right half with GONE and writes none
            // of its fields. Whenever the half is shown again, every right field and colour is
            // rewritten, so no text from an earlier row survives.
            if (TextUtils.isEmpty(model.getRightTitle()) || "null".equals(model.getRightTitle())) {
                holder.rightView.setVisibility(View.GONE);
            } else {
                holder.rightView.setVisibility(View.VISIBLE);
                holder.rightTitle.setText(model.getRightTitle());
                holder.rightContent.setText(model.getRightContent());
                if (TextUtils.isEmpty(model.getRightDataExplain()) || "null".equals(model.getRightDataExplain())) {
                    holder.rightDataExplain.setVisibility(View.INVISIBLE);
                } else {
                    holder.rightDataExplain.setVisibility(View.VISIBLE);
                    holder.rightDataExplain.setText(model.getRightDataExplain());
                }
                holder.rightDataRate.setText(model.getRightDataRate());

                if (TextUtils.isEmpty(model.getRightBackColor()) || "null".equals(model.getRightBackColor())) {
                    holder.rightView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.DARKEN);
                    holder.rightTitle.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                    holder.rightContent.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                    holder.rightDataExplain.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                    holder.rightDataRate.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                } else {
                    holder.rightView.getBackground().setColorFilter(Color.parseColor(model.getRightBackColor()), PorterDuff.Mode.DARKEN);
                    holder.rightTitle.setTextColor(ViewUtil.getColor(context, R.color.white));
                    holder.rightContent.setTextColor(ViewUtil.getColor(context, R.color.white));
                    holder.rightDataExplain.setTextColor(ViewUtil.getColor(context, R.color.grey_0));
                    holder.rightDataRate.setTextColor(ViewUtil.getColor(context, R.color.grey_0));
                }
            }

        } else if (viewType == ITEM_LINE_CHART_0) {
            ReportModelLineChart model = (ReportModelLineChart) list.get(listPos);
            holder.rootView.setTag(model);

            // Title, subtitle and summary are each hidden with GONE when empty or "null", and set
            // VISIBLE again otherwise, because the holder may come from a row that hid them. The
            // same pattern repeats in every chart cell below.
            if (TextUtils.isEmpty(model.getTitle()) || "null".equals(model.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(model.getTitle());
            }

            if (TextUtils.isEmpty(model.getSubTitle()) || "null".equals(model.getSubTitle())) {
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(model.getSubTitle());
            }

            if (TextUtils.isEmpty(model.getSummary()) || "null".equals(model.getSummary())) {
                holder.summary.setVisibility(View.GONE);
            } else {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(model.getSummary());
            }

            // The chart view is reset, given this model's chart list under an empty label, and
            // invalidated so it redraws; the same holder may have drawn another model's chart
            // before.
            holder.lineChartView.resetData();
            holder.lineChartView.addLineData("", model.getChartList());
            holder.lineChartView.invalidate();

        } else if (viewType == ITEM_BAR_CHART_0) {
            ReportModelBarChart model = (ReportModelBarChart) list.get(listPos);
            holder.rootView.setTag(model);

            if (TextUtils.isEmpty(model.getTitle()) || "null".equals(model.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(model.getTitle());
            }

            if (TextUtils.isEmpty(model.getSubTitle()) || "null".equals(model.getSubTitle())) {
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(model.getSubTitle());
            }

            if (TextUtils.isEmpty(model.getSummary()) || "null".equals(model.getSummary())) {
                holder.summary.setVisibility(View.GONE);
            } else {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(model.getSummary());
            }

            // Same reset, add and redraw order as the line chart, using the plain bar chart view
            // of layout 0.
            holder.barChartView.resetData();
            holder.barChartView.addBarData("", model.getChartList());
            holder.barChartView.invalidate();

        } else if (viewType == ITEM_BAR_CHART_1) {
            ReportModelBarChart model = (ReportModelBarChart) list.get(listPos);
            holder.rootView.setTag(model);

            if (TextUtils.isEmpty(model.getTitle()) || "null".equals(model.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(model.getTitle());
            }

            if (TextUtils.isEmpty(model.getSubTitle()) || "null".equals(model.getSubTitle())) {
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(model.getSubTitle());
            }

            if (TextUtils.isEmpty(model.getSummary()) || "null".equals(model.getSummary())) {
                holder.summary.setVisibility(View.GONE);
            } else {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(model.getSummary());
            }

            // Layout 1 of the bar family draws the same chart list in the grid variant of the bar
            // view.
            holder.barGridChartView.resetData();
            holder.barGridChartView.addBarData("", model.getChartList());
            holder.barGridChartView.invalidate();

        } else if (viewType == ITEM_PIE_CHART) {
            ReportModelPieChart model = (ReportModelPieChart) list.get(listPos);
            holder.rootView.setTag(model);

            if (TextUtils.isEmpty(model.getTitle()) || "null".equals(model.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(model.getTitle());
            }

            if (TextUtils.isEmpty(model.getSubTitle()) || "null".equals(model.getSubTitle())) {
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(model.getSubTitle());
            }

            if (TextUtils.isEmpty(model.getSummary()) || "null".equals(model.getSummary())) {
                holder.summary.setVisibility(View.GONE);
            } else {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(model.getSummary());
            }

            // Pie data is fed through the same reset, add and invalidate sequence.
            holder.pieChartView.resetData();
            holder.pieChartView.addPieData("", model.getChartList());
            holder.pieChartView.invalidate();

        } else if (viewType == ITEM_RADAR_CHART) {
            ReportModelRadarChart model = (ReportModelRadarChart) list.get(listPos);
            holder.rootView.setTag(model);

            if (TextUtils.isEmpty(model.getTitle()) || "null".equals(model.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(model.getTitle());
            }

            if (TextUtils.isEmpty(model.getSubTitle()) || "null".equals(model.getSubTitle())) {
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(model.getSubTitle());
            }

            if (TextUtils.isEmpty(model.getSummary()) || "null".equals(model.getSummary())) {
                holder.summary.setVisibility(View.GONE);
            } else {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(model.getSummary());
            }

            // Radar data is fed through the same reset, add and invalidate sequence.
            holder.radarChartView.resetData();
            holder.radarChartView.addRadarData("", model.getChartList());
            holder.radarChartView.invalidate();

        } else if (viewType == ITEM_VIP_GUIDE) {
            ReportModelVipGuide model = (ReportModelVipGuide) list.get(listPos);
            holder.rootView.setTag(model);

            // Content is forced visible on every bind. A missing or "null" text falls back to the
            // open_vip string resource.
            holder.content.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(model.getContent()) || "null".equals(model.getContent())) {
                holder.content.setText(R.string.open_vip);
            } else {
                holder.content.setText(model.getContent());
            }

        } else {
            // Reached for every type with no bind branch of its own. It returns without touching
            // views when list is null. Otherwise it reads no model and sets no tag, so taps on
            // these rows are ignored by modelClickLsr.
            if (list == null) {
                return;
            }

            holder.image.setVisibility(View.GONE);
            // The image is hidden and content shows a fixed notice asking the user to update the
            // app.
            holder.content.setText("当前版本无法显示该模块，请更新");
        }
    }

    /**
     * Returns the tab last set through switchTab, 0 by default.
     */
    public int getSelectTab() {
        return selectTab;
    }

    /**
     * The only way selectTab changes. The full rebind repaints the header highlight and every
     * other row.
     */
    public void switchTab(int tab) {
        this.selectTab = tab;
        notifyDataSetChanged();
    }

    /**
     * The selected tab tints icon and label grey_5; the others use grey_3. Both states are written
     * on every bind, so recycling never leaves a stale highlight.
     */
    private void switchTabUI(boolean selected, ImageView imageView, FontTextView textView) {
        if (selected) {
            imageView.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            textView.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
        } else {
            imageView.setColorFilter(ViewUtil.getColor(context, R.color.grey_3));
            textView.setTextColor(ViewUtil.getColor(context, R.color.grey_3));
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With no models the header is the only row, so any position asked about answers as the
        // header.
        if (list == null || list.size() == 0) {
            return ITEM_BADGE_TOP;
        }
        // Position 0 is the tab header; list entries start at position 1
        if (position == ITEM_BADGE_TOP) {
            return ITEM_BADGE_TOP;
        }

        int listPos = position - 1;
        int modelType = list.get(listPos).getModelType();
        if (modelType == 1) {
            if (list.get(listPos) instanceof ReportModelImageText) {
                int layoutId = ((ReportModelImageText) list.get(listPos)).getLayoutId();
                if (layoutId == 0) {
                    return ITEM_IMAGE_TEXT_0;
                } else if (layoutId == 1) {
                    return ITEM_IMAGE_TEXT_1;
                } else if (layoutId == 2) {
                    return ITEM_IMAGE_TEXT_2;
                }
            }
            return ITEM_IMAGE_TEXT_0;
        } else if (modelType == 2) {
            return ITEM_STATISTICS;
        } else if (modelType == 3) {
            if (list.get(listPos) instanceof ReportModelLineChart) {
                int layoutId = ((ReportModelLineChart) list.get(listPos)).getLayoutId();
                if (layoutId == 0) {
                    return ITEM_LINE_CHART_0;
                } else if (layoutId == 1) {
                    return ITEM_LINE_CHART_1;
                }
            }
            return ITEM_LINE_CHART_0;
        } else if (modelType == 4) {
            if (list.get(listPos) instanceof ReportModelBarChart) {
                int layoutId = ((ReportModelBarChart) list.get(listPos)).getLayoutId();
                if (layoutId == 0) {
                    return ITEM_BAR_CHART_0;
                } else if (layoutId == 1) {
                    return ITEM_BAR_CHART_1;
                }
            }
            return ITEM_BAR_CHART_0;
        } else if (modelType == 5) {
            return ITEM_PIE_CHART;
        } else if (modelType == 6) {
            return ITEM_RADAR_CHART;
        } else if (modelType == 88) {
            return ITEM_VIP_GUIDE;
        }
        // An unrecognised modelType gets a type matching no known cell, so it is created and
        // bound by the fallback branches.
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = list == null ? 0 : list.size();
        if (isLoading) {
            count = 1;
        } else {
            count += 1;
        }
        return count;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Receives header tab taps. fromTab is selectTab at tap time and toTab the tapped index from 0
     * to 3; the two are never equal, because same-tab taps are dropped before the call.
     */
    public interface OnReportListener {
        void onTabSwitch(int fromTab, int toTab);
    }

    /**
     * Can be replaced at any time or set to null. Null makes header taps do nothing.
     */
    public void setReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
    }

    /**
     * Entering loading clears the stored models, so turning loading off afterwards shows only the
     * header until addList supplies data again. Turning it off keeps the list as it is. The
     * refresh runs in both cases.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            if (list != null) {
                list.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the looked-up views for every cell family in one class. Which fields are non-null
     * depends on the view type the holder was created for; only rootView is set in every branch.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        ImageView image;
        FontTextView content;
        FontTextView title;
        FontTextView subTitle;

        FontTextView leftTitle;
        FontTextView leftContent;
        FontTextView leftDataExplain;
        FontTextView leftDataRate;

        FontTextView rightTitle;
        FontTextView rightContent;
        FontTextView rightDataExplain;
        FontTextView rightDataRate;

        LineChartView lineChartView;
        BarChartView barChartView;
        BarGridChartView barGridChartView;
        PieChartView pieChartView;
        RadarChartView radarChartView;

        /**
         * Background views of the statistics halves, tinted per half; rightView is also hidden
         * when the right title is missing.
         */
        View leftView;
        View rightView;

        FontTextView summary;

        /**
         * The four header switches, each a clickable container with its icon and label, indexed 0
         * to 3 to match selectTab.
         */
        View reportSwitch0;
        ImageView reportSwitchImage0;
        FontTextView reportSwitchText0;
        View reportSwitch1;
        ImageView reportSwitchImage1;
        FontTextView reportSwitchText1;
        View reportSwitch2;
        ImageView reportSwitchImage2;
        FontTextView reportSwitchText2;
        View reportSwitch3;
        ImageView reportSwitchImage3;
        FontTextView reportSwitchText3;

        ViewHolder(View view) {
            super(view);
        }
    }
}
