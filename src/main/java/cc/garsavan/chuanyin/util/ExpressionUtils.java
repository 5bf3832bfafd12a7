/*
 * Turns expression tags such as [exp_123] into inline images and builds the picker pages for
 * choosing them. A static table, IDS, holds five groups of drawable ids. Each instance splits
 * those groups into pages of Expression entries, attaching names for groups 1 to 4, and
 * setExpGrids wraps each page in a GridView. The static helpers insert or delete a tag at the
 * cursor of an EditText. They also scan text for the tag pattern and attach ImageSpans, finding
 * each drawable by reflecting on R.drawable with the tag's lowercase name.
 */
package cc.garsavan.chuanyin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.ExpressinGridAdapter;
import cc.garsavan.chuanyin.entity.Expression;
import cc.garsavan.chuanyin.port.OnEXPClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtils {

	public static String pattern = "\\[exp_\\d{3}\\]";
	
	
	/**
	 * Shared across instances. Index 0 holds 42 ids (exp_100 to exp_141), index 1 holds 24, index
	 * 2 holds 16, index 3 holds 27 and index 4 holds 22. getTargetExpression reads index 0 by
	 * position, so the first group must be filled before it is called.
	 */
	private static ArrayList<int[]> IDS = new ArrayList<int[]>();
	/**
	 * One inner list per picker page, in page order. setExpGrids builds one GridView per entry.
	 */
	private ArrayList<ArrayList<Expression>> DRAWABLES = new ArrayList<ArrayList<Expression>>();
	private List<String> E_NAME_1 = new ArrayList<String>();
	private List<String> E_NAME_2 = new ArrayList<String>();
	private List<String> E_NAME_3 = new ArrayList<String>();
	private List<String> E_NAME_4 = new ArrayList<String>();
	
	/**
	 * The check keeps a second instance from appending the five groups again. init runs on every
	 * construction, but it fills only this instance's own lists.
	 */
	public ExpressionUtils(){
		// the resource table is shared, fill it only once
		if (IDS.isEmpty()) {
		IDS.add(new int[]{R.drawable.exp_100,R.drawable.exp_101,
				R.drawable.exp_102,R.drawable.exp_103,
				R.drawable.exp_104,R.drawable.exp_105,
				R.drawable.exp_106,R.drawable.exp_107,
				R.drawable.exp_108,R.drawable.exp_109,
				R.drawable.exp_110,R.drawable.exp_111,
				R.drawable.exp_112,R.drawable.exp_113,
				R.drawable.exp_114,R.drawable.exp_115,
				R.drawable.exp_116,R.drawable.exp_117,
				R.drawable.exp_118,R.drawable.exp_119,
				R.drawable.exp_120,R.drawable.exp_121,
				R.drawable.exp_122,R.drawable.exp_123,
				R.drawable.exp_124,R.drawable.exp_125,
				R.drawable.exp_126,R.drawable.exp_127,
				R.drawable.exp_128,R.drawable.exp_129,
				R.drawable.exp_130,R.drawable.exp_131,
				R.drawable.exp_132,R.drawable.exp_133,
				R.drawable.exp_134,R.drawable.exp_135,
				R.drawable.exp_136,R.drawable.exp_137,
				R.drawable.exp_138,R.drawable.exp_139,
				R.drawable.exp_140,R.drawable.exp_141,
				
		});
	
		IDS.add(new int[]{R.drawable.exp_200,R.drawable.exp_201,
				R.drawable.exp_202,R.drawable.exp_203,
				R.drawable.exp_204,R.drawable.exp_205,
				R.drawable.exp_206,R.drawable.exp_207,
				R.drawable.exp_208,R.drawable.exp_209,
				R.drawable.exp_210,R.drawable.exp_211,
				R.drawable.exp_212,R.drawable.exp_213,
				R.drawable.exp_214,R.drawable.exp_215,
				R.drawable.exp_216,R.drawable.exp_217,
				R.drawable.exp_218,R.drawable.exp_219,
				R.drawable.exp_220,R.drawable.exp_221,
				R.drawable.exp_222,R.drawable.exp_223,
				
		});
		
		IDS.add(new int[]{R.drawable.exp_300,R.drawable.exp_301,
				R.drawable.exp_302,R.drawable.exp_303,
				R.drawable.exp_304,R.drawable.exp_305,
				R.drawable.exp_306,R.drawable.exp_307,
				R.drawable.exp_308,R.drawable.exp_309,
				R.drawable.exp_310,R.drawable.exp_311,
				R.drawable.exp_312,R.drawable.exp_313,
				R.drawable.exp_314,R.drawable.exp_315,
				
		});
		IDS.add(new int[]{R.drawable.exp_400,R.drawable.exp_401,
				R.drawable.exp_402,R.drawable.exp_403,
				R.drawable.exp_404,R.drawable.exp_405,
				R.drawable.exp_406,R.drawable.exp_407,
				R.drawable.exp_408,R.drawable.exp_409,
				R.drawable.exp_410,R.drawable.exp_411,
				R.drawable.exp_412,R.drawable.exp_413,
				R.drawable.exp_414,R.drawable.exp_415,
				R.drawable.exp_416,R.drawable.exp_417,
				R.drawable.exp_418,R.drawable.exp_419,
				R.drawable.exp_420,R.drawable.exp_421,
				R.drawable.exp_422,R.drawable.exp_423,
				R.drawable.exp_424,R.drawable.exp_425,
				R.drawable.exp_426,
				
		});
		
		IDS.add(new int[]{R.drawable.exp_500,R.drawable.exp_501,
				R.drawable.exp_502,R.drawable.exp_503,
				R.drawable.exp_504,R.drawable.exp_505,
				R.drawable.exp_506,R.drawable.exp_507,
				R.drawable.exp_508,R.drawable.exp_509,
				R.drawable.exp_510,R.drawable.exp_511,
				R.drawable.exp_512,R.drawable.exp_513,
				R.drawable.exp_514,R.drawable.exp_515,
				R.drawable.exp_516,R.drawable.exp_517,
				R.drawable.exp_518,R.drawable.exp_519,
				R.drawable.exp_520,R.drawable.exp_521,
		});
		}
		init();
	}
	/**
	 * Finds each tag in the text and strips the brackets to get a lowercase field name. It reads
	 * that field from R.drawable by reflection and spans the match with the drawable. A tag with
	 * no matching field throws NoSuchFieldException, which stops the scan, so tags after it stay
	 * plain text.
	 */
	public static void dealExpression(Context context, SpannableString spannableString, Pattern patten) throws IllegalAccessException, NoSuchFieldException {
		int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics());
		int bigSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());

		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			Class<R.drawable> drawables = R.drawable.class;
			String key = matcher.group();
			// the tag without brackets is the drawable's field name
			String field = key.substring(1, key.length() - 1).toLowerCase(Locale.ROOT);
			Field itemField = drawables.getDeclaredField(field);
			int resourseId = Integer.parseInt(itemField.get(null).toString());
			if (resourseId != 0) {
				Drawable drawable = context.getResources().getDrawable(resourseId);
				// Tags from groups 2, 3 and 4 are drawn at 90dp; every other tag, such as exp_1xx
				// or exp_5xx, is drawn at 35dp.
				if (field.startsWith("exp_2") || field.startsWith("exp_3") || field.startsWith("exp_4")) {
					drawable.setBounds(0, 0, bigSize, bigSize);
				} else {
					drawable.setBounds(0, 0, textSize, textSize);
				}
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}
	
	/**
	 * Variant with one 55dp size for every tag. The int argument is not read.
	 */
	public static void dealExpression(Context context, SpannableString spannableString, Pattern patten,int i) throws IllegalAccessException, NoSuchFieldException {
		int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics());

		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			String field = key.substring(1, key.length() - 1).toLowerCase(Locale.ROOT);
			Log.d("exp","filedname---"+field);
			// For group 5 tags, "g" is appended to the field name, so exp_505 resolves to the
			// drawable field exp_505g.
			if(field.startsWith("exp_5")){
				field = field + "g";
			}
			Field itemField = R.drawable.class.getDeclaredField(field);
			int resourseId = Integer.parseInt(itemField.get(null).toString());
			
			if (resourseId != 0) {
				Drawable drawable = context.getResources().getDrawable(resourseId);
				drawable.setBounds(0, 0, textSize, textSize);
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}
	
	/**
	 * 删除表情
	 * @param editable
	 * @param start
	 */
	public static void deleteExpression(Editable editable,int start) {
		// Tags are 9 characters, e.g. "[exp_106]". If the character before the cursor is ']' and
		// the one 9 back is '[', the whole tag is removed. With the cursor at 9 after "[exp_106]",
		// index 0 is '[', so 0 to 9 is cleared. Otherwise only one character is deleted, and at
		// position 0 nothing happens.
		if (start > 0) {// [exp_106]
			if (editable.charAt(start-1) == ']') {// [ ]
				if (start >= 9) {
					if (editable.charAt(start - 9) == '[') {
						editable.replace((start - 9),start,"");
					} else {
						editable.delete(start-1,start);
					}
				} else {
					editable.delete(start-1,start);
				}
			} else {
				editable.delete(start-1,start);
			}	
		}
	}
	
	/**
	 * 输入表情到comment edittext
	 * @param context
	 * @param edit
	 * @param position
	 */
	public static void workExpression(Context context, EditText edit, int position) {
		int start = edit.getSelectionStart();
		Editable content = edit.getText();
		// Positions 20 and 41 are the last cell of each 21-item page of group 0, so they delete
		// instead of insert.
		if (position == 20 || position == 41) {
			deleteExpression(content, start);
		} else {
			SpannableString spannableString = getTargetExpression(context, position);
			content.insert(start, spannableString);
		}
	}
	
	public static SpannableString getTargetExpression(Context context, int position) {
		// Position indexes group 0 directly, so it must be within 0 to 41.
		int id = IDS.get(0)[position];
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		// Five-sixths of a seventh of the screen width minus eleven 2dp paddings. At 1080 px wide
		// with 6 px padding, this gives 154 − 66 = 88 px.
		int size = (Utils.getDisplayWidth(context))/ 7 - 11 * padding;
		Drawable drawable = context.getResources().getDrawable(id);
		drawable.setBounds(0, 0, size, size);
		ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
		String emoji = null;
		// Builds the tag from the position: 5 → "[exp_105]" and 23 → "[exp_123]". Both forms are 9
		// characters, which the span end of 9 relies on.
		if (position < 10) {
			emoji = "[exp_10" + position + "]";	
		} else if (position + 1 >= 10 && position + 1 < 100){
			emoji = "[exp_1" + position + "]";
			Log.d("exp", emoji);
		}
		SpannableString spannableString = new SpannableString(emoji);
		spannableString.setSpan(imageSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * replace existing spannable with smiles
	 * @param context
	 * @param message
	 * @return
	 */
	public static SpannableString getExpressionString(Context context, String message) {
		Log.d("exp", message);
		SpannableString spannableString = new SpannableString(message);
		// The pattern is compiled case-insensitively, so "[EXP_105]" matches too. Lowercasing in
		// dealExpression then finds the field. If an exception occurs, the text is returned with
		// the spans made up to that point.
		Pattern patten = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context,spannableString,patten);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}
	
	public static SpannableString getExpressionString(Context context, String message,int i) {
		SpannableString spannableString = new SpannableString(message);
		Pattern patten = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
			try {
				// Any exception is discarded, and the text keeps the spans applied before it.
				dealExpression(context,spannableString,patten,0);
			} catch (Exception e) {
			}
		return spannableString;
	}
	
	/**
	 * Fills the name lists, then splits each IDS group into pages. Name list 1 goes with group 1,
	 * 2 with 2, 3 with 3 and 4 with 4, and each list's length matches its group. Group 0 gets no
	 * names.
	 */
	private void init() {
		String[] e_name1 = {"妩媚", "太美了", "色诱", "抠鼻（女）", "怒火", "我错了", "发抖", "抠鼻（男）", "屌丝", "狼狈", "色狼", "害怕", "大哭", "发骚（男）", "鬼", "骂", "路过（男）", "踹", "抱抱", "放电", "路过（女）", "打脸", "打下体", "打"};
		String[] e_name2 = {"大笑", "打死你", "伤心", "鬼脸", "晚安", "亲亲", " 流汗", "色眯眯", "求包养", "偷笑", "惊吓", "加油", "生日快乐", "献花 ", "肌肉", "生病"};
		String[] e_name3 = {"揍飞你","爆菊","红红火火","收下我的膝盖","肌肉","心塞","扒嘴","献花","想怎样","心疼","啧","最右","啪","征服","也是醉了","买买买","无法反驳","怪我咯","抽我呀","合照","舔脸","酷","呵呵","是么","可怜","哦","所以呢"
		};
		String[] e_name4 = {"拉长嘴巴","选择","被球打到","摔跤","吃饱了","两眼放光","爬行","快速爬行","卖萌","走光","披风","得瑟","放屁","便便","睡觉","点头","右亲亲","亲亲","欢乐","爱心","怎么办","摇头"};
		for (String string : e_name1) {
			E_NAME_1.add(string);
		}
		for (String string : e_name2) {
			E_NAME_2.add(string);
		}
		for (String string : e_name3) {
			E_NAME_3.add(string);
		}
		for (String string : e_name4) {
			E_NAME_4.add(string);
		}
				
		for (int i = 0; i < IDS.size(); i++) {
			ArrayList<Expression> expList1 = new ArrayList<Expression>();
			ArrayList<Expression> expList2 = new ArrayList<Expression>();
			// Groups 1 and 4 are cut into pages of 8, 8 and the rest: 24 gives three full pages,
			// and 22 gives 8, 8 and 6.
			if (i == 1 || i == 4) {
					ArrayList<Expression> expList3 = new ArrayList<Expression>();
					for (int j = 0;j < IDS.get(i).length; j++) {
						Expression expression = new Expression();
						expression.setHasName(true);
						expression.setId(IDS.get(i)[j]);
						if (i == 1) {
							expression.setName(E_NAME_1.get(j));
						}
						if (i == 4) {
							expression.setName(E_NAME_4.get(j));
						}
						if (j < 8) {
							expList1.add(expression);
						} else if (j >= 8 && j < 16){
							expList2.add(expression);
						} else {
							expList3.add(expression);
						}
					}
					DRAWABLES.add(expList1);
					DRAWABLES.add(expList2);
					DRAWABLES.add(expList3);
			} else if (i == 3) {
				ArrayList<Expression> expList3 = new ArrayList<Expression>();
				ArrayList<Expression> expList4 = new ArrayList<Expression>();
				for (int j = 0; j < IDS.get(i).length; j++) {
					Expression expression = new Expression();
					expression.setHasName(true);
					expression.setId(IDS.get(i)[j]);
					expression.setName(E_NAME_3.get(j));
					if (j < 8) {
						expList1.add(expression);
					} else if (j >= 8 && j < 16) {
						expList2.add(expression);
					} else if (j >= 16 && j < 24) {
						expList3.add(expression);
					} else {
						expList4.add(expression);
					}
				}
				DRAWABLES.add(expList1);
				DRAWABLES.add(expList2);
				DRAWABLES.add(expList3);
				DRAWABLES.add(expList4);
			} else {
				for (int j = 0; j < IDS.get(i).length; j++) {
					Expression expression = new Expression();
					expression.setId(IDS.get(i)[j]);
					if (i == 2) {// show 'e_name_2'
						expression.setHasName(true);
						expression.setName(E_NAME_2.get(j));
					}
					// Groups 0 and 2 are split in half. Group 0 gives two pages of 21 and group 2
					// gives two pages of 8, so the full list has 14 pages.
					if (j < IDS.get(i).length/2) {
						expList1.add(expression);
					} else {
						expList2.add(expression);
					}
				}
				DRAWABLES.add(expList1);
				DRAWABLES.add(expList2);
			}
		}
	}
	
	

	/**
	 * Height for two rows of cells, each a quarter of the width less 5 px, plus three 3dp gaps. At
	 * 1085 px wide and 3 px per dp, this gives 270·2 + 9·3 = 567.
	 */
	public int getHeight(Context context) {
		int width = Utils.getDisplayWidth(context);
		int len = width - 1 - 4;
		int side = (int)(len / (float)4);
		int verital = Utils.dp2Px(context, 3.0F);
		int height = side * 2 + verital * 3;
		return height;
	}
	
	public ArrayList<GridView> setExpGrids(Context context,OnEXPClickListener clickListener) {
		ArrayList<GridView> result  = new ArrayList<GridView>();
		int width = Utils.getDisplayWidth(context);
				
				for (int i = 0; i < DRAWABLES.size(); i++) {
					int num;
					// Pages 0 and 1 are the 21-item group 0 pages and use 7 columns. All later
					// pages use 4.
					if (i == 0 || i == 1) {
						num = 7;
					} else {
						num = 4;
					}
					GridView gridView = new GridView(context);
					gridView.setPadding(Utils.dp2Px(context, 5.0F), Utils.dp2Px(context, 5.0F), Utils.dp2Px(context, 5.0F), 0);
					gridView.setNumColumns(num);
					gridView.setGravity(Gravity.CENTER);
					gridView.setVerticalSpacing(Utils.dp2Px(context, 5.0F));
					gridView.setHorizontalSpacing(Utils.dp2Px(context, 8.0F));
					// Cell side is the width less one 8dp gap per column plus one, divided by the
					// column count. At 1080 px and 24 px per gap, 7 columns give (1080 − 192) / 7
					// = 126 and 4 columns give 240.
					int side = (int)((float)(width - (num+1) * Utils.dp2Px(context, 8.0F)) / num);
					// The page index i is passed to the adapter along with its entries.
					ExpressinGridAdapter adapter = new ExpressinGridAdapter(DRAWABLES.get(i), side, context,clickListener,i);
					gridView.setAdapter(adapter);
					result.add(gridView);
				}
				return result;
	}
}
