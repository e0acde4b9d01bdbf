/*
 * Single-field edit screen opened for a result. The caller passes a numeric "type" and the current
 * "content", and the screen sets the field's title and prefills it. On exit it returns the
 * launching Intent as the result with Global.MODIFYBABYINFO. Only the confirm button adds the
 * edited text under "result"; back and close return without it.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class modifyBabyInfo extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private ImageView closeBtn;
    private ImageView sureBtn;
    private EditText contentEdit;
    private TextView tip;
    private String content;
    private String type;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initNav();
        config();
        initView();
    }

    private void initNav() {
        ((TextView)findViewById(R.id.nav_title)).setText("修改宝宝信息");
        findViewById(R.id.nav_left_region).setVisibility(View.VISIBLE);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView(){
        tip = (TextView) findViewById(R.id.tip);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        sureBtn = (ImageView) findViewById(R.id.sure_btn);
        closeBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    private void config(){
        // Defaults to 10 when the extra is absent. Only 1, 4 and 99 change the title wording or
        // get written back by setRes.
        flag = getIntent().getIntExtra("type",10);
        content = getIntent().getStringExtra("content");
        // These two views are looked up here rather than in initView because config runs first and
        // needs them.
        title = (TextView) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        if (flag == 1){
            type = "昵称";
        }
        if (flag == 4) {
            type = "家庭收入";
        }
        contentEdit.setText(content);
        // For example, flag 4 gives the title "请输入家庭收入". Flag 99 then overwrites the title with
        // the album-name prompt.
        title.setText("请输入" + type);
        if(flag == 99) {
            title.setText("修改当前专辑名称");
            contentEdit.setText(content);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_region:
                setRes();
                setResult(Global.MODIFYBABYINFO,getIntent());
                finish();
                break;
            case R.id.close_btn:
                setRes();
                setResult(Global.MODIFYBABYINFO,getIntent());
                finish();
                break;
            case R.id.sure_btn:
                setRes();

                getIntent().putExtra("result",contentEdit.getText().toString());
                setResult(Global.MODIFYBABYINFO,getIntent());
                finish();
                break;
        }
    }

    /**
     * Writes the type back onto the same Intent that is returned, so the caller can tell which
     * field the result belongs to. For other flags the Intent keeps whatever "type" it arrived
     * with.
     */
    private void setRes() {
        if(flag == 1){
            getIntent().putExtra("type",1);
        }

        if(flag == 4) {
            getIntent().putExtra("type",4);
        }

        if(flag==99) {
            getIntent().putExtra("type",99);
        }

    }

    private void modifyAblumName() {


    }
}
