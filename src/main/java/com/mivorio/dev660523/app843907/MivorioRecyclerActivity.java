/*
 * Base for screens that list other screens. After the theme and layout are set, a RecyclerView
 * gets a ColumnGridLayoutManager and an adapter whose tiles come from getActivityClassNames. Each
 * tile shows the target activity's manifest label and starts that activity on a tap through
 * IntentLauncher.
 */
package com.mivorio.dev660523.app843907;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen listing the activities of getActivityClassNames() as tiles; a tap opens one.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void inflateLayout () {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must run before findViewById, because it sets the content view that holds the
        // recycler.
        initLayout();
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new TileAdapter());
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Read once, when the adapter is created in onCreate; a changed array needs a new adapter.
         */
        private final String[] classNames = getActivityClassNames();

        @Override
        public int getItemCount () {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder (final RecyclerView.ViewHolder holder, final int position) {
            // Names are relative to the package, as in AppConfig.load: the entry Gallery170194
            // becomes the class of that name directly under getPackageName().
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            final TextView tile = (TextView) holder.itemView;
            try {
                tile.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
            } catch (final PackageManager.NameNotFoundException e) {
                // An entry with no matching activity in the manifest shows its raw name, and a tap
                // still tries to start it.
                tile.setText(classNames[position]);
            }
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (final View view) {
                    IntentLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
