/*
 * Shows how the words of the selected book are spread over learning levels, as a bar, pie or
 * stacked bar chart. onCreateView finds the three chart views, opens the database through
 * initDatabase and draws the bar chart; the options menu later redraws with another type or opens
 * a help dialog. drawChart reads every row of ActivityMain.selectedBook's table through dbHelper,
 * buckets the rows by level into seven lists and feeds only the list sizes to the chosen chart,
 * showing it and hiding the other two.
 */
package com.jalvotia.learning.permanents;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.charts.StackedBarChart;
import org.eazegraph.lib.models.BarModel;
import org.eazegraph.lib.models.PieModel;
import org.eazegraph.lib.models.StackedBarModel;

public class StatisticsFragment extends Fragment {
    BarChart barChart;
    PieChart pieChart;
    StackedBarChart stackedBarChart;
    FrameLayout frameLayout;
    PermanentsDbHelper dbHelper;
    View rootView;

    /**
     * Rebuilds the named chart from a fresh database read on every call; type must be "barChart",
     * "pieChart" or "stackChart", and any other string still clears all three charts but draws
     * nothing and changes no visibility.
     */
    private void drawChart(String type) {
        ArrayList<BookEntry> entries = new ArrayList<BookEntry>();
        ArrayList<BookEntry> list0 = new ArrayList<BookEntry>();
        ArrayList<BookEntry> list1 = new ArrayList<BookEntry>();
        ArrayList<BookEntry> list2 = new ArrayList<BookEntry>();
        ArrayList<BookEntry> list3 = new ArrayList<BookEntry>();
        ArrayList<BookEntry> list4 = new ArrayList<BookEntry>();
        ArrayList<BookEntry> list5 = new ArrayList<BookEntry>();
        ArrayList<BookEntry> list6 = new ArrayList<BookEntry>();

        list0.clear();
        list1.clear();
        list2.clear();
        list3.clear();
        list4.clear();
        list5.clear();
        list6.clear();

        // The table is chosen by the static ActivityMain.selectedBook at draw time. A null cursor,
        // or an empty one where moveToFirst fails, leaves every count at zero, so the chart gets
        // seven zero entries.
        Cursor cursor = dbHelper.queryTable(ActivityMain.selectedBook);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The loop runs getCount times and calls moveToNext at the end of each pass, so
                // each row is read once, starting from the first.
                for (int i = 0; i < cursor.getCount(); i++) {
                    BookEntry be = new BookEntry();

                    // Columns are read by position, so this relies on queryTable returning id
                    // first and the level as an int at index 6.
                    be.id = cursor.getInt(0);
                    be.word = cursor.getString(1);
                    be.meaning = cursor.getString(2);
                    be.pronunciation = cursor.getString(3);
                    be.example1 = cursor.getString(4);
                    be.exampleMeaning1 = cursor.getString(5);
                    be.level = cursor.getInt(6);
                    be.synonym = cursor.getString(7);
                    be.nextExamDate = cursor.getString(8);

                    // Levels 0 to 5 each have their own list, and any other value, negative
                    // ones included, goes to list6. For example, levels 0, 0, 3, 9 give counts
                    // 2, 0, 0, 1, 0, 0, 1.
                    switch (be.level) {
                        case 0: {
                            list0.add(be);
                            break;
                        }
                        case 1: {
                            list1.add(be);
                            break;
                        }
                        case 2: {
                            list2.add(be);
                            break;
                        }
                        case 3: {
                            list3.add(be);
                            break;
                        }
                        case 4: {
                            list4.add(be);
                            break;
                        }
                        case 5: {
                            list5.add(be);
                            break;
                        }
                        default: {
                            list6.add(be);
                        }
                    }

                    entries.add(be);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed only when it is not null, after its rows have been copied into
            // BookEntry objects.
            cursor.close();
        }

        // All three charts are cleared before one is filled, so redrawing never stacks new entries
        // on top of old ones.
        barChart.clearChart();
        pieChart.clearChart();
        stackedBarChart.clearChart();

        switch (type) {
            case "barChart": {
                barChart.setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.GONE);
                stackedBarChart.setVisibility(View.GONE);

                // Bars go in level order 0 to 6, each with its own label and color and the word
                // count at that level as its value; with counts 2, 0, 0, 1, 0, 0, 1 three bars are
                // non-empty.
                barChart.addBar(new BarModel(getString(R.string.word_0), list0.size(), getResources().getColor(R.color.colorColumn0)));
                barChart.addBar(new BarModel(getString(R.string.word_1), list1.size(), getResources().getColor(R.color.colorColumn1)));
                barChart.addBar(new BarModel(getString(R.string.word_2), list2.size(), getResources().getColor(R.color.colorColumn2)));
                barChart.addBar(new BarModel(getString(R.string.word_3), list3.size(), getResources().getColor(R.color.colorColumn3)));
                barChart.addBar(new BarModel(getString(R.string.word_4), list4.size(), getResources().getColor(R.color.colorColumn4)));
                barChart.addBar(new BarModel(getString(R.string.word_5), list5.size(), getResources().getColor(R.color.colorColumn5)));
                barChart.addBar(new BarModel(getString(R.string.word_6), list6.size(), getResources().getColor(R.color.colorColumn6)));

                barChart.startAnimation();
                break;
            }
            case "pieChart": {
                pieChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                stackedBarChart.setVisibility(View.GONE);

                // Slices use the same labels, counts and colors as the bars, so a slice's share is
                // its count over the total; with counts 2, 0, 0, 1, 0, 0, 1 the level 0 slice
                // takes 2 of 4 words.
                pieChart.addPieSlice(new PieModel(getString(R.string.word_0), list0.size(), getResources().getColor(R.color.colorColumn0)));
                pieChart.addPieSlice(new PieModel(getString(R.string.word_1), list1.size(), getResources().getColor(R.color.colorColumn1)));
                pieChart.addPieSlice(new PieModel(getString(R.string.word_2), list2.size(), getResources().getColor(R.color.colorColumn2)));
                pieChart.addPieSlice(new PieModel(getString(R.string.word_3), list3.size(), getResources().getColor(R.color.colorColumn3)));
                pieChart.addPieSlice(new PieModel(getString(R.string.word_4), list4.size(), getResources().getColor(R.color.colorColumn4)));
                pieChart.addPieSlice(new PieModel(getString(R.string.word_5), list5.size(), getResources().getColor(R.color.colorColumn5)));
                pieChart.addPieSlice(new PieModel(getString(R.string.word_6), list6.size(), getResources().getColor(R.color.colorColumn6)));

                pieChart.startAnimation();
                break;
            }
            case "stackChart": {
                stackedBarChart.setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);

                // One stacked bar holds all seven counts as unlabeled segments, so its height is
                // the total word count and each color marks one level.
                StackedBarModel data = new StackedBarModel();
                data.addBar(new BarModel(list0.size(), getResources().getColor(R.color.colorColumn0)));
                data.addBar(new BarModel(list1.size(), getResources().getColor(R.color.colorColumn1)));
                data.addBar(new BarModel(list2.size(), getResources().getColor(R.color.colorColumn2)));
                data.addBar(new BarModel(list3.size(), getResources().getColor(R.color.colorColumn3)));
                data.addBar(new BarModel(list4.size(), getResources().getColor(R.color.colorColumn4)));
                data.addBar(new BarModel(list5.size(), getResources().getColor(R.color.colorColumn5)));
                data.addBar(new BarModel(list6.size(), getResources().getColor(R.color.colorColumn6)));

                stackedBarChart.addBar(data);
                stackedBarChart.startAnimation();
                break;
            }
        }
    }

    /**
     * Creates dbHelper, calls prepareDatabase on it, then replaces it with a second
     * PermanentsDbHelper, which is the instance drawChart queries. Each step catches its own
     * IOException and only prints it, so the next step still runs.
     */
    public void initDatabase() {
        try {
            dbHelper = new PermanentsDbHelper(getContext());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            dbHelper.prepareDatabase();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            dbHelper = new PermanentsDbHelper(getContext());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call, with a transparent window so only the dialog_chart_info
     * layout shows, and fills its justified text view with the chart help text in the app's shared
     * light font.
     */
    public void showChartInfo() {
        Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_chart_info);

        JustifiedTextView justifyTextView = dialog.findViewById(R.id.justifyTxtText);
        justifyTextView.setTypeFace(LearningApp.iranSansLightFont);
        justifyTextView.setText(getString(R.string.chart_info_text));
        justifyTextView.setLineSpacing(25);
        // The size of 15 is given in dip, so it scales with screen density.
        justifyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked, so the
        // chart menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_statistics, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false);

        barChart = rootView.findViewById(R.id.chrtBar);
        pieChart = rootView.findViewById(R.id.chrtPie);
        stackedBarChart = rootView.findViewById(R.id.chrtStack);
        frameLayout = rootView.findViewById(R.id.frmMain);

        // initDatabase must run before drawChart, since drawChart queries dbHelper; the bar chart
        // is shown each time the view is created.
        initDatabase();
        drawChart("barChart");

        // Only in dark mode is the frame given the dark rounded background; otherwise it keeps the
        // layout's own.
        if (ActivityMain.darkMode)
            frameLayout.setBackgroundResource(R.drawable.shape_white_rounded_dark);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar items
        switch (menuItem.getItemId()) {
            case R.id.action_bar_chart: {
                drawChart("barChart");
                break;
            }
            case R.id.action_pie_chart: {
                drawChart("pieChart");
                break;
            }
            case R.id.action_stackbar_chart: {
                drawChart("stackChart");
                break;
            }
            case R.id.action_chart_guide: {
                showChartInfo();
                break;
            }
        }
        // Handled items still fall through to the superclass, whose return value is what this
        // method reports.
        return super.onOptionsItemSelected(menuItem);
    }
}
