/*
 * Custom compound view that inflates an item layout holding a container, an image and a text, and
 * fills them from the styled attributes in the constructor. The constructor reads text, image
 * resource, text color and text size, and recycles the attribute array only after all reads. The
 * setters then change the size, content, color and visibility of the three child views through the
 * references cached at construction.
 */
package ht.sview.frame;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SViewItem extends LinearLayout{
	private TypedArray typedArray;
	private LinearLayout sviewItemView;
	private ImageView sviewItemImg;
	private TextView sviewItemText;
    float itemHigth,itemWidth;
	float itemTextWidth,itemTextHigth; 
    float itemImgWidth,itemImgHigth;
	public SViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be read before the recycle call at the end of the constructor, since a recycled
		// TypedArray can no longer be read.
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.SViewItem);
		
		String itemName = typedArray.getString(R.styleable.SViewItem_sviewitemText);
		// 获取在属性声明时设置的自定义项图片
		int resourceID = typedArray.getResourceId(R.styleable.SViewItem_sviewitemImg,0);
		// 获取在属性声明时设置的颜色值
		int textColor = typedArray.getColor(R.styleable.SViewItem_sviewitemTextColor, 0xFF000000);
		// 获取在属性声明时设置的大小值
		float textSize = typedArray.getDimension(R.styleable.SViewItem_sviewitemTextSize, 10);			

		// 将自定义组件布局与本类绑定
		View.inflate(context, R.layout.sviewbutton_item, this);
		// These lookups only succeed because the inflate call above has already attached the
		// layout to this view.
		sviewItemView = this.findViewById(R.id.sviewitem_lay);
		sviewItemImg = this.findViewById(R.id.sviewitem_img);
		sviewItemText = this.findViewById(R.id.sviewitem_text);
		
		
		sviewItemImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), resourceID));
		
		sviewItemText.setText(itemName);
		sviewItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sviewItemText.setTextColor(textColor);
		
		typedArray.recycle();
	}
	/**
	 * 功能：设置项框大小
	 * @param width  宽度
	 * @param higth  高度
	 */
	public void setSize(int width,int higth){
		
		// The cast to LinearLayout.LayoutParams works only while the container's parent in the
		// inflated layout is a LinearLayout; the same holds for the two size setters below.
		LayoutParams para = (LayoutParams) this.sviewItemView.getLayoutParams();

		para.width = width;
		para.height = higth;
		
		this.sviewItemView.setLayoutParams(para);
	}
	/**
	 * 功能：设置项图片框大小
	 * @param width  宽度
	 * @param higth  高度
	 */
	public void setImageViewSize(int width,int higth){
		
		LayoutParams imgPara = (LayoutParams) this.sviewItemImg .getLayoutParams();

		imgPara.width = width;
		imgPara.height = higth;
		
		this.sviewItemImg .setLayoutParams(imgPara);
	}
	/**
	 * 功能：设置项文字框大小
	 * @param width  宽度
	 * @param higth  高度
	 */
	public void setTextViewSize(int width,int higth){
		
		LayoutParams textPara = (LayoutParams) this.sviewItemText.getLayoutParams();

		textPara.width = width;
		textPara.height = higth;
		
		this.sviewItemText.setLayoutParams(textPara);
	}
	/**
	 * 功能：获取项图片控件
	 * @return 项图片控件
	 */
	public ImageView getImageView(){
		
		// Falls back to a fresh lookup when the cached reference is null, then caches the result.
		if(sviewItemImg == null){
			sviewItemImg = this.findViewById(R.id.sviewitem_img);
		}
			
		return sviewItemImg;
	}
	/**
	 * 功能：设置项图片
	 * @param resourceID 图片ID
	 */
	public void setImageViewDrawable(int resourceID){
		
		this.sviewItemImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), resourceID));
		
	}
	/**
	 * 功能：设置项图片可见性 8：View.GONE ，4：View.INVISIBLE ，0:View.VISIBLE
	 * @param visibility
	 */
	public void setImgVisibility(int visibility){
		
		// Any value other than GONE, VISIBLE or INVISIBLE is ignored and leaves the image
		// unchanged.
		if(visibility == View.GONE ){
			sviewItemImg.setVisibility(View.GONE);
		}else if(visibility == View.VISIBLE){
			sviewItemImg.setVisibility(View.VISIBLE);
		}else if(visibility == View.INVISIBLE){
			sviewItemImg.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * 功能：获取项文字控件
	 * @return 项文字控件
	 */
	public TextView getTextView() {
		
		if(sviewItemText == null){
			sviewItemText = this.findViewById(R.id.sviewitem_text);
		}
		
		return sviewItemText;	
	}
	/**
	 * 功能：设置项文字
	 * @param text 项文字
	 */
	public void setText(String text) {
		
		sviewItemText.setText(text);
	}
	/**
	 * 功能：设置项文字颜色
	 * @param color 颜色值
	 */
	public void setTextColor(int color) {
		
		sviewItemText.setTextColor(color);
	}
	/**
	 * 功能：设置项文字大小
	 * @param size 项文字大小
	 */
	public void setTextSize(int size) {
	
		// The one-argument setTextSize uses TextView's default scaled-pixel unit, unlike the
		// constructor, which sets raw pixels.
		sviewItemText.setTextSize(size);
	}
	/**
	 * 功能：设置项文字可见性8：View.GONE ，4：View.INVISIBLE ，0:View.VISIBLE
	 * @param visibility
	 */
	public void setTextVisibility(int visibility){
		
		if(visibility == View.GONE ){
			sviewItemText.setVisibility(View.GONE);
		}else if(visibility == View.VISIBLE){
			sviewItemText.setVisibility(View.VISIBLE);
		}else if(visibility == View.INVISIBLE){
			sviewItemText.setVisibility(View.INVISIBLE);
		}
		
	}
}
