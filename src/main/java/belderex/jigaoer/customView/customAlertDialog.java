/*
 * Hosts an inline wheel-picker panel inflated from wheel_view2 and bound by init to a target
 * TextView. Tapping the TextView shows the panel, turning the wheel stores the item plus a unit,
 * and the sure button copies that text into the TextView and hides the panel. setScope sets a
 * starting value for one of four kinds and returns the item array that init takes.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class customAlertDialog extends RelativeLayout implements View.OnClickListener{
	private RelativeLayout dialog;
	private TextView title; 
	private TextView unit; 
	private TextView cancelBtn;  
	private TextView sureBtn;  
	private View view;
	private TextView tV;
	private String currentValue;
	/**
	 * Static, so every instance shares it, and it holds the array from the most recent init call.
	 */
	private static String[] wheelItems;
	public customAlertDialog(Context context) {
		super(context);
		initView();
	}
	public customAlertDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public customAlertDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	private void initView() {
		// Inflated with attachToRoot false, then attached by addView below, so the layout root
		// becomes this view's child.
		view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view2, this, false);  
		dialog = (RelativeLayout)view.findViewById(R.id.dialog);
		title = (TextView)view.findViewById(R.id.title);
		cancelBtn = (TextView)view.findViewById(R.id.cancel_btn);  
		cancelBtn.setOnClickListener(this);  
		sureBtn = (TextView)view.findViewById(R.id.sure_btn);  
		sureBtn.setOnClickListener(this);
		unit = (TextView) view.findViewById(R.id.unit);
		addView(view); 
		
	}
	public void setTitle(String name){
		title.setText(name);
	}
	public void setUnit(String Sunit){
		unit.setText(Sunit);
	}
	/**
	 * Returns the button itself; a click listener set on it replaces this view's handling in
	 * onClick.
	 */
	public TextView setSureOnclick(){
		return sureBtn;
	}
	public TextView setCancelOnclick(){
		return cancelBtn;
	}
	public void showDialog(){
		dialog.setVisibility(View.VISIBLE);
	}
	public void hiddenDialog(){
		dialog.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			// Writes the setScope default until the wheel has reported a selection.
			tV.setText(currentValue);
			hiddenDialog();
			break;
		case R.id.cancel_btn:
			hiddenDialog();
			break;
		default:
			break;
		}
	}
	public void init(TextView textview,String title,final String unit,String[] arr){
		tV = textview;
		tV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two BABY_ID checks together cover every value, so the panel opens whenever
				// Global.IS_BELONG_USER is true; otherwise a short toast appears.
				if(Global.IS_BELONG_USER && Global.BABY_ID == 0 ||Global.IS_BELONG_USER && Global.BABY_ID != 0){
					showDialog();
				}else{
					Toast.makeText(getContext(), "该宝宝不是您的！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		setTitle(title);
		setUnit(unit);
		wheelItems =arr;
		CustomWheelView wv = (CustomWheelView)view.findViewById(R.id.wheel_view_wv);  
		wv.setOffset(4);  
		wv.setItems(Arrays.asList(wheelItems));  
		if(unit.equals("°C")){
			wv.setSeletion(12);
		}else{
			wv.setSeletion(2);
		}
		wv.setOnWheelViewListener(new CustomWheelView.OnWheelViewListener(){  
	            @Override  
	            public void onSelected(int selectedIndex, String item) {  
	            	// The unit is appended here, so the copied text reads like 36.5°C.
	            	currentValue = item + unit;
	            }  
        });  
	}
	public String returnValue(){
		return currentValue;
	}
	/**
	 * Type 0 builds temperatures from minV in 0.1 steps, type 1 gives ten fixed amounts, and types
	 * 2 and 3 give fixed word lists. Any other type returns an empty array and leaves currentValue
	 * unchanged.
	 */
	public String[] setScope(final float maxV,float minV,int type){
		if(type == 0){
			currentValue = "35.1°C";
		}
		if(type == 1){
			currentValue = "50mg";
		}
		if(type == 2){
			currentValue = "男";
		}
		if(type == 3){
			currentValue = "绿色";
		}
		String[] arr = {};
		if(type == 0){
			float minValue=minV;
			// The count is floor(maxV - minV) * 10, so maxV 42 and minV 35 give 70 items, 35.0 to
			// 41.9; maxV itself is excluded.
			arr = new String[((int)Math.floor(maxV-minV))*10];
			for(int i=0,len=(int)Math.floor(maxV-minV)*10; i<len;i++){
				arr[i] = String.valueOf(minValue);
				// Rounding to two decimals after each 0.1 step keeps accumulated float error out
				// of the labels.
				minValue = (float)Math.round((float)(minValue+0.1)*100)/100;
			}
		}else if(type == 1){
			arr = new String[]{"50","100","150","200","250","300","350","400","450","500"};
		}else{
			if(type == 2){
				arr = new String[]{"男","女"};
			}else if(type == 3){
				arr =  new String[]{"绿","白","黄","黑","黄","红","银"};
			}
		}
		
		return arr;
	}
}
