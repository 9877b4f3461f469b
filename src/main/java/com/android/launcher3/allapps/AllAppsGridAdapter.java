package com.android.launcher3.allapps;

import android.graphics.Color;
import android.view.LayoutInflater;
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
    private int mLabelColor = Color.WHITE;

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
        ((BubbleTextView) holder.itemView).applyFromApplicationInfo(mApps.get(position));
        ((BubbleTextView) holder.itemView).setTextColor(mLabelColor);
    }

    public void setApps(List<AppInfo> apps) {
        mApps = apps;
        notifyDataSetChanged();
    }

    @Override
    public void onColorChange(@NonNull ColorEngine.ResolveInfo resolveInfo) {
        mLabelColor = resolveInfo.getColor();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(BubbleTextView icon) {
            super(icon);
        }
    }
}
