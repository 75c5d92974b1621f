package nsin.service.com.wiget;

import android.app.DialogFragment;

/**
 * 功能描述：选择图片对话框
 */
public class ChoosePicDialog extends DialogFragment {
}
