// Stand-in for com.google.android.material.navigation.NavigationView: a vertical LinearLayout with the header layout and one clickable row per menu item.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import is.jacek.markowski.dictionary.keepest.R;

public class NavigationView extends LinearLayout {

    private final Menu menu;
    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<TextView> rows = new ArrayList<>();
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        PopupMenu popupMenu = new PopupMenu(context, this);
        menu = popupMenu.getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int headerLayout = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, this, false);
            headers.add(header);
            addView(header);
        }
        if (menuRes != 0) {
            popupMenu.getMenuInflater().inflate(menuRes, menu);
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setPadding((int) (16 * density), (int) (14 * density), (int) (16 * density), (int) (14 * density));
            row.setCompoundDrawablePadding((int) (32 * density));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        setCheckedItem(item.getItemId());
                    }
                }
            });
            rows.add(row);
            addView(row);
        }
        updateRows();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getHeaderView(int index) {
        return headers.get(index);
    }

    public void setCheckedItem(int id) {
        menu.findItem(id).setChecked(true);
        updateRows();
    }

    /** Callers may change the items, so the rows read them again on the next loop. */
    public Menu getMenu() {
        post(new Runnable() {
            @Override
            public void run() {
                updateRows();
            }
        });
        return menu;
    }

    private void updateRows() {
        for (int i = 0; i < rows.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView row = rows.get(i);
            row.setText(item.getTitle());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setVisibility(item.isVisible() ? VISIBLE : GONE);
            row.setActivated(item.isChecked());
            row.setTypeface(null, item.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
