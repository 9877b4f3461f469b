/*
 * Binds AppInfo items to icon views for the drawer's RecyclerView. With no page size each position
 * is the app's index. Once setPages gives columns and rows, each position is remapped so a
 * column-filling horizontal grid shows each page's apps row by row, and the item count rounds up
 * to whole pages. The label colour comes from ColorEngine, and every setter rebinds all items.
 */
package com.android.launcher3.allapps;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.cyrovel.launcher.colors.ColorEngine;
import com.nitro.launcher.R;

import java.util.List;

/**
 * The app drawer's grid: one icon with its label for each app, the labels in the drawer's label
 * colour.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder>
        implements ColorEngine.OnColorChangeListener {

    private List<AppInfo> mApps;
    /**
     * White until the first onColorChange.
     */
    private int mLabelColor = Color.WHITE;
    private int mPageCols;
    private int mPageRows;

    public AllAppsGridAdapter(List<AppInfo> apps) {
        mApps = apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((BubbleTextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_apps_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int index = position;
        if (mPageCols > 0) {
            int inPage = position % (mPageCols * mPageRows);
            // Position p in its page sits at row p % rows and column p / rows, and that cell shows
            // app row * cols + column. With cols 4 and rows 2, position 11 is 3 in page two: 8 +
            // 1*4 + 1 = 13.
            index += inPage % mPageRows * mPageCols + inPage / mPageRows - inPage;
        }
        // Cells past the last app are the padding from getItemCount. They keep their space in the
        // layout but show nothing.
        holder.itemView.setVisibility(index < mApps.size() ? View.VISIBLE : View.INVISIBLE);
        if (index < mApps.size()) {
            ((BubbleTextView) holder.itemView).applyFromApplicationInfo(mApps.get(index));
            ((BubbleTextView) holder.itemView).setTextColor(mLabelColor);
        }
    }

    public void setApps(List<AppInfo> apps) {
        mApps = apps;
        notifyDataSetChanged();
    }

    /**
     * Pages of cols × rows for a horizontal grid of rows spans, which fills column by column: each
     * page takes its apps row by row, and empty cells fill the last. No columns: one list.
     */
    public void setPages(int cols, int rows) {
        // Only a real change rebinds, so repeated calls with the same size do nothing.
        if (cols != mPageCols || rows != mPageRows) {
            mPageCols = cols;
            mPageRows = rows;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onColorChange(@NonNull ColorEngine.ResolveInfo resolveInfo) {
        mLabelColor = resolveInfo.getColor();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int perPage = mPageCols * mPageRows;
        // Rounds up to full pages: 10 apps at 8 per page give 16 items.
        return perPage == 0 ? mApps.size() : (mApps.size() + perPage - 1) / perPage * perPage;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(BubbleTextView icon) {
            super(icon);
        }
    }
}
