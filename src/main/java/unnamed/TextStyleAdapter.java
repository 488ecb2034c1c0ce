/*
 * Offers eight built-in text styles in a RecyclerView, each row showing an icon, the style's name
 * and a selection frame. The constructor builds the styles in a fixed order and fills styleIconIds
 * in that same order, so index i pairs styles.get(i) with its icon. A tapped row goes through
 * selectStyle, which marks only the matching styles and rebinds, and then the listener receives
 * the tapped style.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.widget.subtitle.TextStyle;

import java.util.ArrayList;
import java.util.List;

public final class TextStyleAdapter extends RecyclerView.Adapter {
    /**
     * Presets in display order; selection lives in each style's own flag.
     */
    List<TextStyle> styles = new ArrayList<>();
    private Context context;
    /**
     * Sized to the eight presets. Bind indexes it by adapter position, so adding a style without a
     * slot here throws ArrayIndexOutOfBoundsException.
     */
    private int[] styleIconIds = new int[8];
    public OnTextStyleSelectedListener listener;

    public TextStyleAdapter(Context context) {
        this.context = context;

        // The first four presets share a white start color and one 1.5dp stroke, and differ only
        // in stroke color.
        TextStyle style = new TextStyle();
        style.setStartColor("#ffffff");
        style.setFirstStrokeColor("#000000");
        // applyDimension turns dp into pixels using the display density: at density 2.0, 1.5dp
        // becomes 3px, and at 3.0 it becomes 4.5px.
        style.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                this.context.getResources().getDisplayMetrics())); // 1.5dp
        style.setName(this.context.getString(R.string.style_white));

        styles.add(style);

        TextStyle blueStyle = new TextStyle();
        blueStyle.setStartColor("#ffffff");
        blueStyle.setFirstStrokeColor("#2608dd");
        blueStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                this.context.getResources().getDisplayMetrics())); // 1.5dp
        blueStyle.setName(this.context.getString(R.string.style_blue));

        styles.add(blueStyle);

        TextStyle pinkStyle = new TextStyle();
        pinkStyle.setStartColor("#ffffff");
        pinkStyle.setFirstStrokeColor("#d90765");
        pinkStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                this.context.getResources().getDisplayMetrics())); // 1.5dp
        pinkStyle.setName(this.context.getString(R.string.style_pink));
        styles.add(pinkStyle);

        TextStyle greenStyle = new TextStyle();
        greenStyle.setStartColor("#ffffff");
        greenStyle.setFirstStrokeColor("#089072");
        greenStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                this.context.getResources().getDisplayMetrics())); // 1.5dp
        greenStyle.setName(this.context.getString(R.string.style_green));
        styles.add(greenStyle);

        // Each of the last four sets both start and end colors, a 3dp first stroke, a 2dp second
        // stroke and italics.
        TextStyle cyanStyle = new TextStyle();
        cyanStyle.setStartColor("#a1feff");
        cyanStyle.setEndColor("#3cfdff");
        cyanStyle.setFirstStrokeColor("#000000");
        cyanStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                this.context.getResources().getDisplayMetrics()));
        cyanStyle.setSecondStrokeColor("#ffffff");
        cyanStyle.setSecondStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                this.context.getResources().getDisplayMetrics()));
        cyanStyle.setName(this.context.getString(R.string.style_cyan));
        cyanStyle.setItalic(true);
        styles.add(cyanStyle);

        TextStyle orangeStyle = new TextStyle();
        orangeStyle.setStartColor("#fff600");
        orangeStyle.setEndColor("#fd5644");
        orangeStyle.setFirstStrokeColor("#3e1204");
        orangeStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                this.context.getResources().getDisplayMetrics()));
        orangeStyle.setSecondStrokeColor("#fff600");
        orangeStyle.setSecondStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                this.context.getResources().getDisplayMetrics()));
        orangeStyle.setName(this.context.getString(R.string.style_orange));
        orangeStyle.setItalic(true);
        styles.add(orangeStyle);

        TextStyle silverStyle = new TextStyle();
        silverStyle.setStartColor("#fefefe");
        silverStyle.setEndColor("#b0bbbf");
        silverStyle.setFirstStrokeColor("#212225");
        silverStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                this.context.getResources().getDisplayMetrics()));
        silverStyle.setSecondStrokeColor("#ffffff");
        silverStyle.setSecondStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                this.context.getResources().getDisplayMetrics()));
        silverStyle.setName(this.context.getString(R.string.style_silver));
        silverStyle.setItalic(true);
        styles.add(silverStyle);

        TextStyle magentaStyle = new TextStyle();
        magentaStyle.setStartColor("#ffc7ff");
        magentaStyle.setEndColor("#ff7dff");
        magentaStyle.setFirstStrokeColor("#290303");
        magentaStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                this.context.getResources().getDisplayMetrics()));
        magentaStyle.setSecondStrokeColor("#ffffff");
        magentaStyle.setSecondStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                this.context.getResources().getDisplayMetrics()));
        magentaStyle.setName(this.context.getString(R.string.style_magenta));
        magentaStyle.setItalic(true);
        styles.add(magentaStyle);

        // Icon order must follow the order the styles were added above; slot 5 belongs to the
        // orange preset and slot 6 to the silver one.
        styleIconIds[0] = R.drawable.ic_white_text_style;
        styleIconIds[1] = R.drawable.ic_blue_text_style;
        styleIconIds[2] = R.drawable.ic_pink_text_style;
        styleIconIds[3] = R.drawable.ic_green_text_style;
        styleIconIds[4] = R.drawable.ic_cyan_text_style;
        styleIconIds[5] = R.drawable.ic_yellow_orange_text_style;
        styleIconIds[6] = R.drawable.ic_white_silver_text_style;
        styleIconIds[7] = R.drawable.ic_magenta_white_text_style;
    }

    @Override public int getItemCount() {
        return styles.size();
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StyleViewHolder styleViewHolder = (StyleViewHolder) holder;
        final TextStyle style = styles.get(position);
        styleViewHolder.nameLabel.setText(style.getName());
        // The icon comes from the slot at this row's position, not from the style itself.
        styleViewHolder.thumbnail.setImageDrawable(DrawableLoader.getDrawable(context, styleIconIds[position]));
        // Frame selection mirrors the style's flag and is set both ways, so a reused holder
        // doesn't keep an old state.
        styleViewHolder.frame.setSelected(style.isSelected());
        styleViewHolder.frame.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Position is read at tap time, and NO_POSITION taps are dropped, since rows can
                // move after binding.
                int position = styleViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    TextStyle style1 = styles.get(position);
                    // selectStyle updates the flags and rebinds before the listener hears of the
                    // choice.
                    selectStyle(style1);
                    if (listener != null) {
                        listener.onTextStyleSelected(style1);
                    }
                }
            }
        });
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.row_text_style, parent, false);
        return new StyleViewHolder(itemView);
    }

    /**
     * Marks every style equal to selectedStyle, clears the rest, rebinds all rows and returns the
     * last matching index. Equality comes from TextStyle.equals. With no match every flag is
     * cleared, yet 0 is returned: passing a style not in the list returns 0 while no row shows as
     * selected.
     */
    public int selectStyle(TextStyle selectedStyle) {
        // falls back to the first style when none matches
        int position = 0;

        for (int iterator = 0; iterator < styles.size(); iterator++) {
            TextStyle style = styles.get(iterator);
            if (style.equals(selectedStyle)) {
                position = iterator;
                style.setSelected(true);
            } else {
                style.setSelected(false);
            }
        }

        notifyDataSetChanged();

        return position;
    }
}
