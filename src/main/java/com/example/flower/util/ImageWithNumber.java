/*
 * Compound view showing an image with a number badge over it. An inner LinearLayout holds the
 * image and then the badge text, and a negative left margin pulls the badge back over the image.
 * The constructors collect sizes, colors, resources and the badge text, from XML attributes when
 * given, then intialization builds the children and pushes each stored value through the setters.
 * setTextValue picks visibility, text, box size and base offset from the count, and the margin
 * setters add the caller's offsets on top.
 */
package com.example.flower.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.flower.R;

public class ImageWithNumber extends LinearLayout {
	TextView textView;
	View view;
	ImageView imageback;
	LayoutParams LayoutParamsImage,LayoutParamstext;
	LayoutInflater inflater;
	LinearLayout main;
	/**
	 * Defaults when built from code: 3 px badge text, white text, no badge background, and image
	 * sizes of 0, which leave the image at wrap_content.
	 */
	int ImageBackGroud=android.R.drawable.ic_media_ff,textbackStyle=0,textValueSize=3,image_layout_width=0,image_layout_hight=0,textValueColor=0xffffffff,textMappingTop,textMappingLift,MappingLiftbegin;
	String textValue="5";
	Context mContext;

	public ImageWithNumber(Context context) {
		super(context);
		mContext=context;
		intialization();
	}

	public ImageWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	    if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ImageWithNumber);
			textValueSize=a.getDimensionPixelSize(R.styleable.ImageWithNumber_badgeTextSize, 3);
			image_layout_width=a.getDimensionPixelSize(R.styleable.ImageWithNumber_imageSizeX, 0);
			image_layout_hight=a.getDimensionPixelSize(R.styleable.ImageWithNumber_imageSizeY, 0);
			textbackStyle=a.getResourceId(R.styleable.ImageWithNumber_badgeBackground, 0);
			ImageBackGroud=a.getResourceId(R.styleable.ImageWithNumber_picture, android.R.drawable.ic_media_ff);
			textValueColor=a.getColor(R.styleable.ImageWithNumber_badgeTint, 0xffffffff);
			textMappingTop=a.getDimensionPixelSize(R.styleable.ImageWithNumber_offsetTop, 0);
			textMappingLift=a.getDimensionPixelSize(R.styleable.ImageWithNumber_offsetLeft, 0);
			textValue=a.getString(R.styleable.ImageWithNumber_badgeText);
			if(textValue==null)
			textValue="11";
		    a.recycle();
		    // Base left offset before the first setTextValue; the same formula is applied again
		    // there for counts from 1 to 99.
		    MappingLiftbegin=textValueSize*2*-1-2;
		 }
		intialization();
	}
	public void intialization(){
		LayoutParamsImage=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParamstext=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		imageback=new ImageView(mContext);
		textView=new TextView(mContext);
		main=new LinearLayout(mContext);
		
		textView.setGravity(Gravity.CENTER);
		// The image is added before the text, so in main's default horizontal orientation the
		// badge sits right of the image until its negative margin moves it left.
		main.addView(imageback);
		main.addView(textView);
		addView(main);
		
		 // setTextValue reads the textValueSize field for the badge box, so that field must
		 // already hold its value here; setTextValueSize below only sets the font size.
		 setTextValueColor(textValueColor);//初始化
		 setTextValue(textValue);
		 textView.setLayoutParams(LayoutParamstext);
		 setImage_layout_hight(image_layout_hight);
		 setImage_layout_width(image_layout_width);
	     setTextValueSize(textValueSize);
	     setTextbackStyle(textbackStyle);
		 setImageBackGroud(ImageBackGroud);
	}

	public void setTextValueSize(int textValueSize) {
		this.textValueSize = textValueSize;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textValueSize);
	}
	/**
	 * 0 時隱藏，大於99 時顯示 99+
	 * @param textValue
	 */
	public void setTextValue(String textValue) {
		this.textValue = textValue;
		// textValue must parse as an int or this throws NumberFormatException. With textValueSize
		// 10: a count of 1 to 99 gives a 50x50 badge and base offset -22; "0" hides it with offset
		// -12; 100 or more shows 99+ in a 70x50 badge with offset -32. Negative values, or zero
		// written another way such as 00, match no branch and keep the previous text.
		if(Integer.parseInt(textValue)>0&&Integer.parseInt(textValue)<=99){
			  textView.setVisibility(View.VISIBLE);
			  textView.setText(textValue);
			  textView.setWidth(textValueSize*5);
			  textView.setHeight(textValueSize*5);
			  MappingLiftbegin=textValueSize*2*-1-2;
		}else if(textValue.equals("0")){
			textView.setVisibility(View.GONE);
		    textView.setText(textValue);
		    textView.setWidth(textValueSize*5);
			textView.setHeight(textValueSize*5);
			MappingLiftbegin=textValueSize*1*-1-2;
		}else if(Integer.parseInt(textValue)>99){
			  textView.setVisibility(View.VISIBLE);
			  textView.setText("99+");
			  textView.setWidth(textValueSize*7);
			  textView.setHeight(textValueSize*5);
			  MappingLiftbegin=textValueSize*3*-1-2;
		}
	   // Reapplying the margins moves the badge to the new base offset.
	   setTextMappingLift(textMappingLift);
	   setTextMappingTop(textMappingTop);//刷新
	}
	public void setTextbackStyle(int textbackStyle) {
		this.textbackStyle = textbackStyle;
		textView.setBackgroundResource(textbackStyle);
	}
	public void setImageBackGroud(int imageBackGroud) {
		ImageBackGroud = imageBackGroud;
		imageback.setImageResource(ImageBackGroud);
	}
	public void setImage_layout_hight(int image_layout_hight) {
		this.image_layout_hight = image_layout_hight;
		// Heights of zero or less are ignored, leaving the previous layout height.
		if(image_layout_hight>0){
			LayoutParamsImage.height=image_layout_hight;
		    imageback.setLayoutParams(LayoutParamsImage);
		}
	}
	public void setImage_layout_width(int image_layout_width) {
		this.image_layout_width = image_layout_width;//wram-content的值負值-2
		if(image_layout_width>0){
			LayoutParamsImage.width=image_layout_width;
		    imageback.setLayoutParams(LayoutParamsImage);
		}
	}
/**
 * 將現有的Layoutparams的設置為wrap-content template
 * @param w
 * @param h
 */
	public void setImage_layout_Wrap_count(boolean w,boolean h) {
		if(w)
		LayoutParamsImage.width=LayoutParams.WRAP_CONTENT;
		if(h)
		LayoutParamsImage.height=LayoutParams.WRAP_CONTENT;
		imageback.setLayoutParams(LayoutParamsImage);
	}
	public void setTextValueColor(int textValueColor) {
		this.textValueColor = textValueColor;
		textView.setTextColor(textValueColor);
	}
	/**
	 * 必須在setTextValue之後使用
	 * @param textMappingTop
	 */
	public void setTextMappingTop(int textMappingTop) {//設置TopMargin
		this.textMappingTop = textMappingTop;
		LayoutParamstext.topMargin=textMappingTop;
		textView.setLayoutParams(LayoutParamstext);
	}
	/**
	 * 必須在setTextValue之後使用
	 * @param textMappingLift
	 */
	public void setTextMappingLift(int textMappingLift) {//設置LiftMargin
		this.textMappingLift = textMappingLift;
		// The final left margin is the count-dependent base from setTextValue plus the caller's
		// offset, so calling this before setTextValue leaves the margin built on the constructor's
		// base offset.
		LayoutParamstext.leftMargin=MappingLiftbegin+textMappingLift;
		textView.setLayoutParams(LayoutParamstext);
	}

}
