package cn.valtetor.action.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView.Adapter whose onBindViewHolder takes a nullable holder: the app's adapters
 * (BaseAdapterWrapper subclasses) override it as onBindViewHolder(holder: RecyclerView.ViewHolder?, ...),
 * which the support library's own @NonNull declaration does not let Kotlin override.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public abstract void onBindViewHolder(@Nullable RecyclerView.ViewHolder holder, int position);
}
