package com.android.launcher3.allapps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.nitro.launcher.R;

import java.util.List;

/**
 * The app drawer's grid: one icon with its label for each app.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder> {

    private final List<AppInfo> mApps;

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
