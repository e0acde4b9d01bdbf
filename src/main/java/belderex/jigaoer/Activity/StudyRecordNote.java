/*
 * Shows the study-record menu with a blurred background image and two entry rows. One row opens
 * StudyTime and the other opens MusicPlayRecordsActivity, both through Global.turnPage.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import jp.wasabeef.glide.transformations.BlurTransformation;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/**
 * 技高儿学习记录
 */
public class StudyRecordNote extends BaseActivity implements  View.OnClickListener{
    private ImageView bg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyrecordnote);
        initView();
    }

    private void initView() {
        LinearLayout studytime=(LinearLayout)findViewById(R.id.studyrecordnote_studytime);
        LinearLayout musicplayrecord=(LinearLayout)findViewById(R.id.studyrecordnote_musicplayrecord);
        bg = (ImageView) findViewById(R.id.bg);
        // Glide is given a null byte array as its source. It applies a BlurTransformation of
        // radius 25 and then a center crop, in that order, when rendering into bg.
        Glide.with(this).load((byte[]) null).bitmapTransform(new BlurTransformation(this, 25), new CenterCrop(this)).into(bg);
        studytime.setOnClickListener(this);
        musicplayrecord.setOnClickListener(this);

    }

    /**
     * Clicks are routed by view id. Any other id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.studyrecordnote_studytime:
                Global.turnPage(StudyRecordNote.this,StudyTime.class,0);
                break;
            case R.id.studyrecordnote_musicplayrecord:
                Global.turnPage(StudyRecordNote.this,MusicPlayRecordsActivity.class,0);
                break;
        }

    }

}
