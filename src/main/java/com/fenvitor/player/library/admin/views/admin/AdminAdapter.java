/*
 * Renders a two-column admin screen from a list of Item objects: menu rows, section headers and
 * charts of notification stats. getItemViewType maps each item's class to a layout resource id,
 * and that id is the view type, so onCreateViewHolder can inflate it directly and choose the
 * matching holder. The span lookup gives header and menu rows both columns and chart rows one, so
 * two charts sit side by side; it only takes effect once a caller sets it on a GridLayoutManager
 * with two spans, as AdminFragment does. The adapter holds the caller's list itself, so a caller
 * that adds to that list must then notify the adapter.
 */
package com.fenvitor.player.library.admin.views.admin;

import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.editor.model.NotificationStats;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class AdminAdapter extends RecyclerView.Adapter
{
    private static final String TAG = AdminAdapter.class.getSimpleName();

    private List<Item> itemList;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public AdminAdapter(final List<Item> itemList)
    {
        this.itemList = itemList;

        // Example with two spans and items [four menu rows, header, bar chart, pie chart]: each
        // menu row and the header fill a row of their own, and the bar and pie charts share the
        // last row.
        spanSizeLookup = new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                int viewType = getItemViewType(position);

                if (viewType == R.layout.an_admin_stats_header_holder)
                {
                    return 2;
                }
                else if (viewType == R.layout.an_admin_menu_item_holder)
                {
                    return 2;
                }
                else if (viewType == R.layout.an_admin_stats_graph_holder)
                {
                    return 1;
                }

                // Any other view type takes the full width.
                return 2;
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is a layout id because getItemViewType returns one; attachToRoot is false
        // because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if(viewType == R.layout.an_admin_menu_item_holder)
        {
            return new MenuItemHolder(v);
        }
        else if(viewType == R.layout.an_admin_stats_graph_holder)
        {
            return new GraphHolder(v);
        }
        else if(viewType == R.layout.an_admin_stats_header_holder)
        {
            return new HeaderHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The casts below hold because the holder's class and the item's class both come from
        // getItemViewType for the same position.
        Item item = itemList.get(position);

        if (viewHolder instanceof GraphHolder)
        {
            GraphHolder graphHolder = (GraphHolder) viewHolder;
            graphHolder.bindView((GraphItem) item);
        }

        if (viewHolder instanceof HeaderHolder)
        {
            HeaderHolder headerHolder = (HeaderHolder) viewHolder;
            headerHolder.bindView((HeaderItem) item);
        }

        if (viewHolder instanceof MenuItemHolder)
        {
            MenuItemHolder menuItemHolder = (MenuItemHolder) viewHolder;
            menuItemHolder.bindView((MenuItem) item);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        Item item = itemList.get(position);

        if (item instanceof GraphItem)
        {
            return R.layout.an_admin_stats_graph_holder;
        }
        else if (item instanceof HeaderItem)
        {
            return R.layout.an_admin_stats_header_holder;
        }
        else if (item instanceof MenuItem)
        {
            return R.layout.an_admin_menu_item_holder;
        }

        // Items of any other class fall back to the default view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount()
    {
        return itemList.size();
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup()
    {
        return spanSizeLookup;
    }


    public class MenuItemHolder extends RecyclerView.ViewHolder
    {
        public TextView name;

        public MenuItemHolder(View itemView)
        {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
        }

        public void bindView(final MenuItem menuItem)
        {
            name.setText(menuItem.name);

            // A new listener is set on every bind, so a recycled row runs the action of the item
            // it now shows.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    menuItem.action.onClick(v);
                }
            });
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder
    {
        public TextView title;

        public HeaderHolder(View itemView)
        {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
       }

        public void bindView(HeaderItem headerItem)
        {
            title.setText(headerItem.text);
        }
    }

    public class GraphHolder extends RecyclerView.ViewHolder
    {
        private CardView chartHolder;

        public GraphHolder(View itemView)
        {
            super(itemView);

            chartHolder = (CardView) itemView.findViewById(R.id.chart_holder);
        }

        public void bindView(GraphItem graphItem)
        {
            // The default case leaves the card as it was.
            switch (graphItem.type)
            {
                case BAR:
                {
                    renderBarChart(graphItem);
                    break;
                }
                case PIE:
                {
                    renderPieChart(graphItem);
                    break;
                }
                default:
                    break;
            }

        }

        private void renderBarChart(GraphItem graphItem)
        {
            BarChart chart = new BarChart(itemView.getContext());
            // A recycled holder still holds the chart of the row it showed before.
            chartHolder.removeAllViews();
            chartHolder.addView(chart);

            List<BarEntry> barEntries = new ArrayList<>();

            // The list index is the x position, so three stats give bars at x 0, 1 and 2 whose
            // heights are their counts.
            for (int i = 0; i < graphItem.stats.size(); i++)
            {
                NotificationStats notificationStats = graphItem.stats.get(i);
                // The count is cast to long and then widened to the float y value; the stats
                // object rides along as the entry's data.
                BarEntry barEntry = new BarEntry(i, (long)notificationStats.getCount(), notificationStats);
                barEntries.add(barEntry);
            }

            BarDataSet barDataSet = new BarDataSet(barEntries, graphItem.name);

            BarData data = new BarData(barDataSet);
            // With bars one x unit apart, a width of 0.70 leaves a gap of 0.30 between neighbours.
            data.setBarWidth(0.70f);

            // With no description object the chart draws no description label.
            chart.setDescription(null);
            chart.setData(data);
            // Pads the x axis by half a bar width at each end so the first and last bars are not
            // cut off.
            chart.setFitBars(true);

            // Redraws the chart with the data just set.
            chart.invalidate();
        }

        private void renderPieChart(GraphItem graphItem)
        {
            PieChart chart = new PieChart(itemView.getContext());
            // A recycled holder still holds the chart of the row it showed before.
            chartHolder.removeAllViews();
            chartHolder.addView(chart);

            List<PieEntry> pieValues = new ArrayList<>();

            for (NotificationStats notificationStats : graphItem.stats)
            {
                // Each slice's size is the platform's count and its label is the platform.
                PieEntry pieEntry = new PieEntry((long)notificationStats.getCount(),
                                                 notificationStats.getPlatform());
                pieValues.add(pieEntry);
            }

            PieDataSet pieDataSet = new PieDataSet(pieValues, graphItem.name);
            // Slices take colours from this template in order.
            pieDataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);

            Description description = new Description();
            description.setText(graphItem.name);

            chart.setDescription(description);
            // Slices are labelled as shares of the total, so counts 30 and 10 show 75 and 25
            // percent.
            chart.setUsePercentValues(true);


            PieData pieData = new PieData(pieDataSet);
            chart.setData(pieData);
            chart.invalidate();
        }
    }
}
