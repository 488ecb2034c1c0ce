/*
 * Lists fonts in a RecyclerView. Each row shows a preview rendered in that font, its name, a
 * selection frame, and either a download button or a progress view. Binding loads the preview
 * typeface through a FontCenter callback, except for the placeholder built by createDefaultModel.
 * boundFonts records which font each holder currently shows, so late callbacks for a recycled
 * holder are ignored. Non-local fonts register the holder as their download listener, and taps
 * start downloads, asking first when only mobile data is connected. A frame tap selects a local
 * font and reports it once its typeface loads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.yixia.videomaster.data.api.font.FontModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class FontAdapter extends RecyclerView.Adapter {
    /**
     * Row data in display order; adapter positions index straight into it.
     */
    public List<FontModel> fonts = new ArrayList<>();
    public ConcurrentHashMap<Integer, List<FontModel>> fontListCache = new ConcurrentHashMap<>();
    public OnFontSelectedListener listener;
    public Context context;
    /**
     * Hosts the mobile-data prompt, and its fragment manager shows the dialog, so it must be set
     * before a download button is tapped without Wi-Fi but with mobile data.
     */
    public Fragment fragment;
    /**
     * Weak keys let holders the RecyclerView discards drop out; values are compared by identity in
     * the typeface callbacks.
     */
    private final Map<FontViewHolder, Font> boundFonts = new WeakHashMap<>();

    public FontAdapter(Context context) {
        this.context = context;
    }

    @Override public int getItemCount() {
        return fonts.size();
    }

    /**
     * Builds the placeholder model, with its name and preview text from resources. It points at
     * the fallback font file, or carries the default typeface when that file is absent. Returns
     * null if building the JSON throws.
     */
    public static FontModel createDefaultModel(Context context) {
        FontModel model = new FontModel();
        Font font;

        JSONObject json = new JSONObject();

        try {
            json.put("fontIdNo", "default_video_master_font_id");
            json.put("fontName", context.getString(R.string.fallback_font_name));
            json.put("fontPreviewText", context.getString(R.string.preview_text));
            json.put("localPath", StoragePaths.fileExists(StoragePaths.getFallbackFontPath())
                    ? StoragePaths.getFallbackFontPath() : Typeface.DEFAULT);

            font = Font.createFontByJSONObject(json);
            model.setFont(font);
        } catch (JSONException e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FontViewHolder viewHolder = (FontViewHolder) holder;
        final FontModel model = fonts.get(position);

        try {
            FontStatus fontState = model.getFont().getFontState();

            final Font font = model.getFont();
            final TextView previewText = viewHolder.previewText;
            // put returns the font this holder showed before, or null on its first bind; it is
            // used below to drop that font's download registration.
            final Font previousFont = boundFonts.put(viewHolder, font);

            // The placeholder font skips FontCenter and loads straight from the fallback path, or
            // uses the default typeface when that file is missing.
            if (font.getFontIdNo().equals("default_video_master_font_id")) {
                String fallbackPath = StoragePaths.getFallbackFontPath();
                previewText.setTypeface(StoragePaths.fileExists(fallbackPath)
                        ? Typeface.createFromFile(fallbackPath) : Typeface.DEFAULT);
            } else {
                FontCenter.getInstance()
                        .getPreviewTypeface(font, new FontTypefaceCallBack() {
                            @Override public void onSuccess(String fontId, Typeface typeface) {
                                // The id check and the identity check against boundFonts drop a
                                // preview that arrives after the holder was rebound to another
                                // font, which would otherwise paint the wrong typeface.
                                if (typeface != null && font.getFontIdNo().equals(fontId)
                                        && boundFonts.get(viewHolder) == font) {
                                    previewText.setTypeface(typeface);
                                }
                            }

                            @Override public void onFailure(FailureInfo failureInfo) {
                                Logger.log("getPreviewTypeface failed!");
                                // On failure the default typeface is used, again only while the
                                // holder still shows this font.
                                if (boundFonts.get(viewHolder) == font) {
                                    previewText.setTypeface(Typeface.DEFAULT);
                                }
                            }
                        });
            }

            viewHolder.previewText.setText(context.getString(R.string.preview_text));
            viewHolder.nameText.setText(model.getFont().getFontName());
            viewHolder.frame.setSelected(model.isSelected());
            // The tags are reset on every bind and set again only for a font in PREPARE or
            // PROCESS, so a recycled holder does not keep the last row's position and font.
            viewHolder.container.setTag(R.id.position, 0);
            viewHolder.container.setTag(R.id.font, null);

            // Removing the previously bound font's and this font's registrations first keeps at
            // most one registration per holder across repeated binds. A previous font still
            // downloading keeps it, so that its end still refreshes the fonts manager.
            if (previousFont != null && previousFont.getFontState() != FontStatus.PREPARE
                    && previousFont.getFontState() != FontStatus.PROCESS) {
                FontCenter.getInstance().removeDownloadFontListener(previousFont, viewHolder);
            }
            FontCenter.getInstance().removeDownloadFontListener(model.getFont(), viewHolder);

            // Local fonts get no download listener; the removals above already cleared any.
            if (model.getFont().isLocalFont() || fontState == FontStatus.LOCAL) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.GONE);
            } else {
                FontCenter.getInstance().addDownloadFontListener(model.getFont(), viewHolder);
                // ERROR shows the button. PREPARE or PROCESS shows progress and tags the
                // container. Any other non-local state shows the button.
                if (fontState == FontStatus.ERROR) {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setVisibility(View.GONE);
                } else if (fontState == FontStatus.PREPARE || fontState == FontStatus.PROCESS) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    viewHolder.container.setTag(R.id.position, position);
                    viewHolder.container.setTag(R.id.font, model.getFont());
                } else {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setVisibility(View.GONE);
                }

                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        boolean startDownloadNow = true;
                        // On Wi-Fi the download starts at once. With only mobile data, a dialog
                        // asks first and startDownloadNow is cleared. With neither connection,
                        // startDownloadNow stays true, so the download also starts at once.
                        if (!NetworkUtils.isWifiConnected(
                                FontCenter.context.getApplicationContext())) {
                            // ask before downloading over a metered connection
                            if (NetworkUtils.isMobileConnected(
                                    FontCenter.context.getApplicationContext())) {
                                AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                                        FontCenter.context.getString(R.string.title_dialog),
                                        FontCenter.context.getString(R.string.body_dialog),
                                        FontCenter.context.getString(R.string.prompt_download_text),
                                        FontCenter.context.getString(R.string.prompt_cancel_text),
                                        null);

                                alertDialog.setHostFragment(fragment);
                                alertDialog.widthRatio = 0.8F;
                                alertDialog.show(fragment.getFragmentManager(), "alert_dialog");
                                // The confirm callback re-reads the adapter position because rows
                                // may have moved while the dialog was open.
                                alertDialog.confirmListener = new OnBundleListener() {
                                    @Override public void onBundleReady(Bundle bundle) {
                                        int position = viewHolder.getAdapterPosition();
                                        if (position != RecyclerView.NO_POSITION) {
                                            FontModel model =
                                                    fonts.get(position);
                                            viewHolder.container.setTag(R.id.position, position);
                                            viewHolder.container.setTag(R.id.font, model.getFont());
                                            // The container tags are set before the download
                                            // starts, and the holder is registered for this font
                                            // just as in the bind path.
                                            FontCenter.getInstance().downloadFont(model.getFont());
                                            FontCenter.getInstance()
                                                    .addDownloadFontListener(model.getFont(),
                                                            viewHolder);
                                        }
                                    }
                                };

                                startDownloadNow = false;
                            }
                        }

                        if (startDownloadNow) {
                            int position = viewHolder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                FontModel model = fonts.get(position);
                                viewHolder.container.setTag(R.id.position, position);
                                viewHolder.container.setTag(R.id.font, model.getFont());
                                FontCenter.getInstance().downloadFont(model.getFont());
                                FontCenter.getInstance()
                                        .addDownloadFontListener(model.getFont(), viewHolder);
                            }
                        }
                    }
                });

                viewHolder.progressView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        int position = viewHolder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            FontModel model = fonts.get(position);
                            viewHolder.container.setTag(R.id.position, position);
                            viewHolder.container.setTag(R.id.font, model.getFont());

                            // Only a font still in PREPARE is started here; a tap while in PROCESS
                            // just refreshes the tags.
                            if (model.getFont().getFontState() == FontStatus.PREPARE) {
                                FontCenter.getInstance().downloadFont(model.getFont());
                                FontCenter.getInstance()
                                        .addDownloadFontListener(model.getFont(), viewHolder);
                            }
                        }
                    }
                });
            }

            viewHolder.frame.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final Font font = fonts.get(position).getFont();
                    if (position >= 0 && fonts != null && position < fonts.size()) {
                        FontModel model = fonts.get(position);
                        FontStatus fontState = model.getFont().getFontState();
                        // Only a local font changes the selection: all flags are cleared and this
                        // one is marked. A non-local font still requests its typeface below.
                        if (model.getFont().isLocalFont() || fontState == FontStatus.LOCAL) {
                            for (int i = 0; i < fonts.size(); i++) {
                                fonts.get(i).setSelected(false);
                            }

                            model.setSelected(true);
                        }
                    }

                    font.getTypeface(new FontTypefaceCallBack() {
                        @Override public void onSuccess(String fontId, Typeface typeface) {
                            // The listener hears of the font only when a non-null typeface arrives
                            // for this same id.
                            if (typeface != null && font.getFontIdNo().equals(fontId)) {
                                if (listener != null) {
                                    listener.onFontSelected(font);
                                }
                            }
                        }

                        @Override public void onFailure(FailureInfo failureInfo) {
                            Object[] errorArgs = new Object[1];
                            errorArgs[0] =
                                    failureInfo != null ? failureInfo.getErrorMessage() : "null";
                        }
                    });
                    // Rebinds every row so the frames show the new selection, without waiting for
                    // the typeface callback.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Any exception during binding is printed, and the row keeps whatever was set before
            // it.
            e.printStackTrace();
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.row_font, parent, false);
        return new FontViewHolder(itemView);
    }
}
