/*
 * Prepares the insert-image dialog. It builds its labels once, then on each refresh lists the
 * image-library entries whose extension appears among the client's upload file types. It also
 * publishes that type list as JSON text. Both view slots use the same array, which is built once
 * per refresh from ClientContext.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.RName;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

public class InsertImageDialog extends BaseUIModel {

	private boolean bound;
	public Label labInsert;
	public Label labLocal;
	public Label labUrl;
	public Label labLib;
	public Label labFileName;
	public Label labSupportTypes;
	public Label labFileUrl;
	public Label labMyimg;
	public Label labPreview;
	public Label labBrowse;

	public InsertImageDialog(ActionEnv env) throws WRException {
		super(InsertImageDialog.class.getName());
		bound = false;
		super.init(env);
	}

	@Override
	public void refresh() {
		ensureElements();

		bindsUIElements(true);

		ViewLogic vl = viewLogic.getViewLogic("image");

		// The array is built before the slot check because the "uploadTypes" slot below needs it
		// as well.
		JSONArray uploadTypesArray = uploadTypesArray();
		if (vl != null) {
			List images = filterImages((List) env.get("imagelib"), uploadTypesArray.toString());
			int size = images.size();
			// When no images match, the slot is hidden and neither iterations nor context values
			// are set.
			if (size == 0) {
				vl.setVisible(false);
			} else {
				vl.setIterations(size);
				viewLogic.putContextValue("image", images);
			}
		}

		vl = viewLogic.getViewLogic("uploadTypes");

		if (vl != null) {

			vl.setValue(uploadTypesArray.toString());

		}
	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

	private void ensureElements() {
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	private JSONArray uploadTypesArray() {
		JSONArray uploadTypesArray = new JSONArray();

		String[] uploadFileTypes = ClientContext.getUploadFileTypes();

		for (String type : uploadFileTypes) {
			uploadTypesArray.put(type);
		}

		return uploadTypesArray;
	}

	private List filterImages(List images, String allowFileTypes) {
		List filteredImages = new ArrayList();

		for (int i = 0, size = images.size(); i < size; i++) {
			RName rname = (RName) images.get(i);
			String fileName = rname.getName();
			// The first character of the suffix is dropped before matching; a suffix of ".png"
			// leaves "png".
			String ext = FileUtil.getFileSuffix(fileName).substring(1);
			// Matching is a substring search in the JSON text. For example, "png" is found inside
			// ["jpg","png"], so that entry is kept.
			if (allowFileTypes.indexOf(ext) > -1) {
				filteredImages.add(rname);
			}
		}

		return filteredImages;
	}

	private String prefix = "insertimage_";
}
