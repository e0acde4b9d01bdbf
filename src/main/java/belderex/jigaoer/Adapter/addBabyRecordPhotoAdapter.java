package belderex.jigaoer.Adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 照顾记录表单的照片格子：GrideViewAdapter 的可删除样式（type 2），最后一格是"添加"。
 * 增删直接作用于调用方传入的同一个列表。
 */
public class addBabyRecordPhotoAdapter extends GrideViewAdapter {

    public addBabyRecordPhotoAdapter(Context context, ArrayList<String> list) {
        super(context, list, 2);
    }
}
