/*
 * Shows numeroPagine tutorial slides in a ViewPager, each a description text with an image. The
 * constructor loads texts into entries 0 to 7, so positions must stay within that range.
 * instantiateItem sets the text and picks the drawable "tutorial_" plus the position, or the logo
 * with a smaller weight on positions 0 and 7, then scales margins, padding and text size to the
 * screen. txt_description and img_tutorial are overwritten per page and read by
 * compatibilita_grafica, which therefore runs right after they are looked up.
 */
package com.taldevo.iqtestraven;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taldevo.iqtestraven.utils.Utility;

public class SlideAdapterTutorial extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Eleven slots, of which the constructor fills 0 to 7.
     */
    private String[] slide_description = new String[11];
    private TextView txt_description;
    private int numeroPagine;

    private ImageView img_tutorial;

    public SlideAdapterTutorial(Activity activity, Context context, int numeroPagine) {
        this.activity=activity;
        this.context=context;
        this.numeroPagine=numeroPagine;
        // Slide 0 joins the first tutorial text and the app name with a space.
        slide_description[0]=String.format("%s %s", context.getString(R.string.tutorial_1), context.getString(R.string.app_name));
        slide_description[1]=context.getString(R.string.tutorial_2);
        slide_description[2]=context.getString(R.string.tutorial_3);
        slide_description[3]=context.getString(R.string.tutorial_4);
        slide_description[4]=context.getString(R.string.tutorial_5);
        slide_description[5]=context.getString(R.string.tutorial_6);
        slide_description[6]=context.getString(R.string.tutorial_7);
        slide_description[7]=context.getString(R.string.tutorial_8);

    }

    @Override
    public int getCount() {
        return numeroPagine;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view==o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.slidelayouttutorial, container, false);

        txt_description=view.findViewById(R.id.txt_description);
        img_tutorial = view.findViewById(R.id.img_tutorial);

        txt_description.setText(slide_description[position]);
        if (position != 0 && position != 7) {
            // Resolves the drawable by name; e.g. position 3 gives "tutorial_3". getIdentifier
            // returns 0 when no such drawable exists.
            int idImg=context.getResources().getIdentifier("tutorial_"+position, "drawable", context.getPackageName());
            img_tutorial.setImageResource(idImg);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_tutorial.getLayoutParams();
            // Height 0 with weight 1 lets the image take its weighted share of the LinearLayout's
            // height; the logo branch uses .3 for a smaller share.
            layoutParams.height = 0;
            layoutParams.weight = 1f;
            img_tutorial.setLayoutParams(layoutParams);

        }else {
            int idImg=context.getResources().getIdentifier("logo_bianco", "drawable", context.getPackageName());
            img_tutorial.setImageResource(idImg);

            LinearLayout.LayoutParams layoutParams = ( LinearLayout.LayoutParams) img_tutorial.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.weight = .3f;
            img_tutorial.setLayoutParams(layoutParams);
        }

        compatibilita_grafica(view);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of slidelayouttutorial to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    private void compatibilita_grafica(View view){

        // Utility is constructed with the activity before its static screen getters are read.
        new Utility(activity);
        LinearLayout layoutTutorial = view.findViewById(R.id.layout_tutorial);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutTutorial.getLayoutParams();
        layoutParams.topMargin = (int) (Utility.getScreenHeight() * 1.15f / 100);

        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) img_tutorial.getLayoutParams();
        // Both side margins come from 3.49% of the screen height, not the width.
        imageParams.rightMargin = imageParams.leftMargin = (int) (Utility.getScreenHeight() * 3.49f / 100);

        ScrollView scrollView = view.findViewById(R.id.scrollview);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
        // E.g. on 1080x2340 the margin is min(12, 13) = 12 px.
        int margin = Math.min((int) (Utility.getScreenWidth() * 1.2f / 100), (int) (Utility.getScreenHeight() * 0.57f / 100));
        marginLayoutParams.leftMargin = margin;
        marginLayoutParams.rightMargin = margin;
        marginLayoutParams.bottomMargin = margin;
        // The scroll view reuses the tutorial layout's top margin.
        marginLayoutParams.topMargin = layoutParams.topMargin;

        int padding = Math.min((int) (Utility.getScreenWidth() * 4.9f / 100), (int) (Utility.getScreenHeight() * 2.34f / 100));
        // Top padding is half and bottom padding a quarter of the side padding; e.g. on 1080x2340,
        // min(52, 54) = 52 gives 52, 26, 52, 13.
        txt_description.setPadding(padding, padding / 2, padding, padding / 4);
        // The height-based pixel size is divided by scaledDensity since setTextSize(float) takes
        // sp; e.g. a height of 2340 gives 46 px.
        float textDimensioneExpand=(((int) (Utility.getScreenHeight() * 1.99f / 100)/activity.getResources().getDisplayMetrics().scaledDensity));
        txt_description.setTextSize(textDimensioneExpand);

    }
}
