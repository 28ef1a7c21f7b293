package com.solvofen.application.input.pinpinime;

import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import app.dict.BaseInputMethodService;
import ime.FormulaTabListener;
import ime.InputSession;
import app.dict.KeyboardTabListener;
import com.solvofen.writepen.PenWriteView;
import java.util.ArrayList;
import java.util.Random;

/**
 * One instance owns all keyboard models and views. Every KeyboardView created in setupKeyboards
 * reports its key actions back to this class.
 */
public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.OnKeyboardActionListener {
	public int penWidth = 8;
	public int penColor = -1;
	/**
	 * Seeded from the clock, so the random pen colour differs between service instances.
	 */
	public final Random random = new Random(System.currentTimeMillis());
	/**
	 * Packed ARGB ints. The masking applied before setColor discards their alpha byte, so only the
	 * low 24 bits matter here.
	 */
	public final int[] penColors = {-16777216, -8093052, -16743936, -16777084, -16776961, -8126332, -16760510, -16743681,
			-12451585, -8109824, -1, -3750970, -65536, -256, -16711936, -65281, -16711804, -8060929, -8092929};
	public TabHost tabHost;
  
	
	public ArrayList<CandidateKeyboard2.CandidateItem> activeItems;
	
	public CandidateKeyboard engKeyboard;
	
	public CandidateKeyboard alphaKeyboard;
	public CandidateKeyboard germanKeyboard;
	public CandidateKeyboard handwritingLowKeys;
 
	
	public CandidateKeyboard japanPingKeyboard;
	public CandidateKeyboard japanPianKeyboard;
	
	public ShiftKeyboard extraDict;
	public ShiftKeyboard functionKeyboard;
	
	public JapanKeyboard fullKeyboard;
	public ToggleKeyboard extraKeyboard;
	public ToggleKeyboard pinyinKeyboard;
	
	public InputSession inputSession;
	
	public LinearLayout candidateLayout;
	
	public KeyboardView keyboardView;
		
	public LinearLayout gongshiArea; //公式区域，包含TAB等
	public NavigationKeyboard pageKeyboard;
	
	
	public LinearLayout symbolPanels[];
	public LinearLayout candidateBar;//符号区域
	public GridKeyboard2 candidate9Keyboard;
	public GridKeyboard2 candidate9AltKeyboard;
	public GridKeyboard2 candidate5Keyboard;
	public GridKeyboard2 candidate5AltKeyboard;
	public GridKeyboard2 candidate3Keyboard;
	public GridKeyboard2 candidate3AltKeyboard;
	public GridKeyboard2 candidate2Keyboard;
	public GridKeyboard2 candidate2AltKeyboard;
	public GridKeyboard2 candidate1Keyboard;
	public GridKeyboard2 candidate1AltKeyboard;
	public GridKeyboard candidateKeyboardA;
	public GridKeyboard candidateKeyboardB;
	public GridKeyboard candidateKeyboardC;
	public GridKeyboard candidateKeyboardD;
	public KeyboardView bushouBoard;
	public KeyboardView bihuaBoard;
	public ControlKeyboard actionKeyboard;
	public ControlKeyboard2 candidateKeyboard;
	public ArrayList<CandidateKeyboard2.CandidateItem> baseLanguages;
	public ArrayList<CandidateKeyboard2.CandidateItem> pinyinItems;
	public SimpleGridKeyboard listKeyboardA;
	public SimpleGridKeyboard listKeyboardB;
	public SimpleGridKeyboard listKeyboardC;
	public SimpleGridKeyboard listKeyboardD;
	
    
	public FrameLayout gongshiFrame;
	public LinearLayout handwriteArea;
	public KeyboardView handwriteCtrlView;
	public KeyboardView handwriteFlagView;
	public HandFlagKeyboard handFlagModel;
	public BaseKeyboard handCtrlKeyboard; 

	public FrameLayout hwFrame;
	public LinearLayout normalSymbolArea;
	public LinearLayout mathematicsSymbolArea, pinyinSymbolArea,grabSymbolArea;
	public BaseKeyboard bushouCtrlKeyboard,gongshiCtrlKeyboard,  pinyinKeys;
	
	
	public KeyboardView secondaryBoard;
	public KeyboardView gongshiKeyboardView1;   
	public KeyboardView gongshiKeyboardView2; 	
	public KeyboardView gongshiPageKeyboard;
	public KeyboardView gongshiCtrlView;

	
	public LinearLayout[] gongshiTabAreas;
	public LinearLayout mathematicArea,specificArea,chemicalArea,symMathArea,symNormalArea,gongshiHandwriteArea;
	
	public KeyboardView symbolBoard,symbolKeyboardView3,symbolKeyboardView4,symbolKeyboardView5,candidateKeyboardView,symbolKeyboardView7,symbolKeyboardView8,symbolBoardB,symbolCtrlView;;
	public PenWriteView firstPenView;
	public LinearLayout chineseSymbolArea,englishSymbolArea,exceptSymbolArea,greeceSymbolArea;

	public KeyboardView bushouKeyboardView;

	public SpecialKeyKeyboard bushouKeyboard;
	public FrameLayout bihuaContainer;

	public LinearLayout bottomBar;


	public LinearLayout bushouArea;

	public int pageState;
	public KeyboardView pageKeyboardView;

	public KeyboardView suggestionKeyboard2;

	public KeyboardView inputKeyboardView;
	public KeyboardView suggestionKeyboard;
	public TabHost symbolTabHost;
	public int lastInputType = -1;
	
	@Override
	public final void setupKeyboards() {
		// Restores the values the fields are declared with, so a repeated setup starts from the
		// same state as a fresh instance.
		lastInputType = -1;
		pageState = 0;		  
	    
		engKeyboard = new CandidateKeyboard(this, R.xml.eng_keyboard);
		this.extraDict = new ShiftKeyboard(this, R.xml.korea_keyboard1);
		this.functionKeyboard = new ShiftKeyboard(this, R.xml.korea_keyboard2);
		
		this.fullKeyboard = new JapanKeyboard(this);
		extraKeyboard = new ToggleKeyboard(this, R.xml.russia_keyboard1);
		pinyinKeyboard = new ToggleKeyboard(this, R.xml.russia_keyboard2);

 
		handwritingLowKeys = new CandidateKeyboard(this, R.xml.pinyin_keyboard);
		this.alphaKeyboard = new CandidateKeyboard(this, R.xml.french_keyboard);
		this.germanKeyboard = new CandidateKeyboard(this, R.xml.german_keyboard);
		this.japanPingKeyboard = new CandidateKeyboard(this, 	R.xml.japanping_keyboard);
		this.japanPianKeyboard = new CandidateKeyboard(this, 	R.xml.japanpian_keyboard);
		this.pageKeyboard = new NavigationKeyboard(this);
 
		candidate9Keyboard = new GridKeyboard2(this, 9);
		candidate9AltKeyboard = new GridKeyboard2(this, 9);
		candidate5Keyboard = new GridKeyboard2(this, 5);
		candidate5AltKeyboard = new GridKeyboard2(this, 5);
		candidate3Keyboard = new GridKeyboard2(this, 3);
		candidate3AltKeyboard = new GridKeyboard2(this, 3);
		candidate2Keyboard = new GridKeyboard2(this, 2);
		candidate2AltKeyboard = new GridKeyboard2(this, 2);
		candidate1Keyboard = new GridKeyboard2(this, 1);
		candidate1AltKeyboard = new GridKeyboard2(this, 1);
		actionKeyboard = new ControlKeyboard(this);
		candidateKeyboardA = new GridKeyboard(this, 5);
		candidateKeyboardB = new GridKeyboard(this, 5);
		candidateKeyboardC = new GridKeyboard(this, 9);
		candidateKeyboardD = new GridKeyboard(this, 9);
		candidateKeyboard = new ControlKeyboard2(this);
		listKeyboardA = new SimpleGridKeyboard(this, 5);
		listKeyboardB = new SimpleGridKeyboard(this, 5);
		listKeyboardC = new SimpleGridKeyboard(this, 9);
		listKeyboardD = new SimpleGridKeyboard(this, 9);

		this.pinyinItems = new ArrayList<CandidateKeyboard2.CandidateItem>();
		pinyinItems.add(new CandidateKeyboard2.CandidateItem(57364,getResources().getString(R.string.ko), true));
		pinyinItems.add(new CandidateKeyboard2.CandidateItem(57367,getResources().getString(R.string.jp), false));
		pinyinItems.add(new CandidateKeyboard2.CandidateItem(57368,getResources().getString(R.string.ru), true));

		this.baseLanguages = new ArrayList<CandidateKeyboard2.CandidateItem>();
		baseLanguages.add(new CandidateKeyboard2.CandidateItem(57366, getResources().getString(R.string.en), true));
		baseLanguages.add(new CandidateKeyboard2.CandidateItem(57377,getResources().getString(R.string.zh), false));
		this.activeItems = new ArrayList<CandidateKeyboard2.CandidateItem>();
		// Order is fixed: the base languages come first, then the pinyinItems entries. The list
		// holds the same CandidateItem objects, not copies, so a change to an item shows in both
		// lists.
		for (int i = 0; i < baseLanguages.size(); i++)
		{
			activeItems.add(baseLanguages.get(i));
		}
		for (int i = 0; i < pinyinItems.size(); i++)
		{
			activeItems.add(pinyinItems.get(i));
		} 
		
		bihuaContainer = (FrameLayout)inflater.inflate(R.layout.input_all, null);
		candidateLayout = (LinearLayout) bihuaContainer.findViewById(R.id.input_area);
		keyboardView = (KeyboardView)bihuaContainer.findViewById(R.id.input_keyboard1);
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setTypeface(null);
		// Alias of keyboardView, the same object rather than a second view.
		inputKeyboardView = keyboardView;

		
		bottomBar =  (LinearLayout)bihuaContainer.findViewById(R.id.suggestion_area);
		suggestionKeyboard = (KeyboardView)bihuaContainer.findViewById(R.id.suggestion_keyboard_1);
		suggestionKeyboard2 = (KeyboardView)bihuaContainer.findViewById(R.id.suggestion_keyboard_2);
		// Only the first suggestion row is visible at start.
		suggestionKeyboard2.setVisibility(View.GONE);

		suggestionKeyboard.setOnKeyboardActionListener(this);
		suggestionKeyboard.setTypeface(null);
		suggestionKeyboard2.setOnKeyboardActionListener(this);
		suggestionKeyboard2.setTypeface(null);
		
		pageKeyboardView = (KeyboardView)bihuaContainer.findViewById(R.id.page_keyboard);
		pageKeyboardView.setOnKeyboardActionListener(this);
		pageKeyboardView.setKeyboard(this.pageKeyboard);
		pageKeyboard.upKey.sticky = false;
		pageKeyboard.downKey.sticky = true;

	   
		// 公式输入区域	
		gongshiArea = (LinearLayout)bihuaContainer.findViewById(R.id.gongshi_area);	
		// The tab layout is inflated without a parent, so its root layout attributes are dropped
		// and it takes default LinearLayout params from addView. It must be added before the
		// findViewById calls below, which only search attached children.
		gongshiArea.addView(inflater.inflate(R.layout.gongshi_tab, null));
		
		gongshiPageKeyboard = (KeyboardView) gongshiArea.findViewById(R.id.gongshi_page_keyboard);
		gongshiPageKeyboard.setOnKeyboardActionListener(this);
		gongshiPageKeyboard.setKeyboard(actionKeyboard);
		
		gongshiCtrlView = (KeyboardView) gongshiArea.findViewById(R.id.gongshi_ctrl_keyboard);
		gongshiCtrlView.setOnKeyboardActionListener(this);
		gongshiCtrlKeyboard = new BaseKeyboard(this, R.xml.gongshi_ctrl_keyboard);
		gongshiCtrlView.setKeyboard(gongshiCtrlKeyboard);
		
		//读入图形输入区域
		gongshiFrame = (FrameLayout)inflater.inflate(R.layout.gongshi_keyboard_view, null);		
	    
		gongshiKeyboardView1 = (KeyboardView) gongshiFrame.findViewById(R.id.gongshi_keyoboard_view_1);
		gongshiKeyboardView2 = (KeyboardView) gongshiFrame.findViewById(R.id.gongshi_keyoboard_view_2);	
		gongshiKeyboardView1.setOnKeyboardActionListener(this);	
		gongshiKeyboardView2.setOnKeyboardActionListener(this);	


		mathematicArea = (LinearLayout)gongshiArea.findViewById(R.id.mathematic);
		specificArea= (LinearLayout)gongshiArea.findViewById(R.id.specific);
		chemicalArea = (LinearLayout)gongshiArea.findViewById(R.id.chemical);
		symNormalArea = (LinearLayout)gongshiArea.findViewById(R.id.sym_normal);
		symMathArea = (LinearLayout)gongshiArea.findViewById(R.id.sym_math);

		gongshiHandwriteArea = (LinearLayout)gongshiArea.findViewById(R.id.gongshiHW);
		// Positions 0 to 4 follow the order in which the formula tabs are added. The sixth tab
		// uses sym_normal as content rather than gongshiHandwriteArea.
		gongshiTabAreas= new LinearLayout[]{ mathematicArea,specificArea,chemicalArea,symMathArea,symNormalArea,gongshiHandwriteArea};
		// Any exception while building the tabs is printed and swallowed. Tabs after the failing
		// one are then missing, but setup continues with the symbol area.
		try {

			this.tabHost = (TabHost) gongshiArea.findViewById(R.id.TabHost01);
			
			// TabHost.setup() must run before addTab when the host is not owned by a TabActivity,
			// or addTab fails.
			tabHost.setup();
			
			View TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			TextView textView = (TextView) TabView.findViewById(R.id.title);  
			// Only the five text tabs get this colour. The symbol tabs further down keep the
			// layout default.
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.mathematic));  
			tabHost.addTab(tabHost.newTabSpec("mathematic").setContent(R.id.mathematic).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.specific));  
			tabHost.addTab(tabHost.newTabSpec("specific").setContent(R.id.specific).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.chemical));  
			tabHost.addTab(tabHost.newTabSpec("chemical").setContent(R.id.chemical).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.mathsymbol));  
			tabHost.addTab(tabHost.newTabSpec("mathsymbol").setContent(R.id.sym_math).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.normalsymbol));  
			tabHost.addTab(tabHost.newTabSpec("normalsymbol").setContent(R.id.sym_normal).setIndicator(TabView));
			
			//tab页"公式",转到手写,跟前面5个tab不同有图片无文字
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			ImageView imgBtn = (ImageView) TabView.findViewById(R.id.imgbtn);  
			imgBtn.setVisibility(View.VISIBLE);
			imgBtn.setImageResource(R.drawable.btn_formula_kb);
			TextView textView1 = (TextView)TabView.findViewById(R.id.title);  
			textView1.setVisibility(View.GONE);
			// Shares R.id.sym_normal as its content with the previous tab, so both tabs show the
			// same panel.
			tabHost.addTab(tabHost.newTabSpec("togongshiHW").setContent(R.id.sym_normal).setIndicator(TabView));
			
			// Set after all tabs are added. The first addTab selects tab 0, and that initial
			// selection is made before any listener exists, so it is never reported.
			this.tabHost.setOnTabChangedListener(new FormulaTabListener(this));
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		this.candidateBar = (LinearLayout)bihuaContainer.findViewById(R.id.symbol_area);//符号输入区域
		
		// Same ordering rule as the formula area: the inflated tab view must be attached before
		// candidateBar.findViewById can reach its children.
		candidateBar.addView(inflater.inflate(R.layout.symbols_tab, null));
		
		symbolBoardB = (KeyboardView) candidateBar.findViewById(R.id.symbol_page_keyboard);
		symbolBoardB.setOnKeyboardActionListener(this);
		symbolBoardB.setKeyboard(candidateKeyboard);
		
		symbolCtrlView = (KeyboardView) candidateBar.findViewById(R.id.symbol_ctrl_keyboard);
		symbolCtrlView.setOnKeyboardActionListener(this);
		pinyinKeys = new BaseKeyboard(this, R.xml.symbol_ctrl_keyboard);
		symbolCtrlView.setKeyboard(pinyinKeys);

		hwFrame= (FrameLayout)inflater.inflate(R.layout.symbol_keyboard_view, null);
		secondaryBoard = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_1);	
		symbolBoard     = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_2);
		symbolKeyboardView3   = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_3);
		symbolKeyboardView4   = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_4);
		symbolKeyboardView5   = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_5);
		candidateKeyboardView   = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_6);
		symbolKeyboardView7   = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_7);
		symbolKeyboardView8   = (KeyboardView) hwFrame.findViewById(R.id.symbol_keyoboard_view_8);
		
		secondaryBoard.setOnKeyboardActionListener(this);      
		symbolBoard.setOnKeyboardActionListener(this); 
		symbolKeyboardView3.setOnKeyboardActionListener(this);    
		symbolKeyboardView4.setOnKeyboardActionListener(this); 
		symbolKeyboardView5.setOnKeyboardActionListener(this);    
		candidateKeyboardView.setOnKeyboardActionListener(this); 
		symbolKeyboardView7.setOnKeyboardActionListener(this);      
		symbolKeyboardView8.setOnKeyboardActionListener(this); 

		mathematicsSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.mathematics);
		chineseSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.chinesesym);
		englishSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.englishsym);
		pinyinSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.pinyinsym);
		greeceSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.greecesym);
		grabSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.grabsym);
		exceptSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.exceptsym);
		normalSymbolArea = (LinearLayout) candidateBar.findViewById(R.id.normal);
		// Index i matches the i-th symbol tab added below: normal, mathematics, chinese, english,
		// except, pinyin, greece, grab. Reordering either one breaks that pairing.
		symbolPanels = new LinearLayout[] {normalSymbolArea,mathematicsSymbolArea,
				chineseSymbolArea,englishSymbolArea,exceptSymbolArea,pinyinSymbolArea,greeceSymbolArea,grabSymbolArea};
		try {

			this.symbolTabHost = (TabHost) candidateBar.findViewById(R.id.TabHostSymbol);
			symbolTabHost.setup();
			// Orientation is read once here. The short "port" labels are chosen at setup time and
			// stay unchanged after a rotation until setup runs again.
			int type = this.getResources().getConfiguration().orientation;
			
			View TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			TextView textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.normalsymbolport):getResources().getString(R.string.normalsymbol));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("normal").setContent(R.id.normal).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.mathsymbolport):getResources().getString(R.string.mathsymbol));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("mathematics").setContent(R.id.mathematics).setIndicator(TabView));

			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.chinesesymport):getResources().getString(R.string.chinesesym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("chinese").setContent(R.id.chinesesym).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.englishsymport):getResources().getString(R.string.englishsym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("english").setContent(R.id.englishsym).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.exceptsymport):getResources().getString(R.string.exceptsym));  
			// The tag is "expect" while the content id is exceptsym. The tag strings are the ids
			// TabHost passes to the tab-change listener, so renaming one changes what the listener
			// receives.
			symbolTabHost.addTab(symbolTabHost.newTabSpec("expect").setContent(R.id.exceptsym).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.pinyinsymport):getResources().getString(R.string.pinyinsym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("pinyin").setContent(R.id.pinyinsym).setIndicator(TabView));
			
			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.greecesymport):getResources().getString(R.string.greecesym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("greece").setContent(R.id.greecesym).setIndicator(TabView));

			TabView = (View)inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.grabsymport):getResources().getString(R.string.grabsym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("grab").setContent(R.id.grabsym).setIndicator(TabView));
			
			// Attached after the tabs for the same reason as in the formula area: the initial
			// selection of tab 0 is not reported.
			this.symbolTabHost.setOnTabChangedListener(new KeyboardTabListener(this));
			 
		} catch (Exception e) {
			e.printStackTrace();
		}

 

		// 手写识别区域 
		handwriteArea = (LinearLayout) bihuaContainer.findViewById(R.id.handwrite_area);
		
		// Must be attached before the lookups below, which search handwriteArea.
		handwriteArea.addView(inflater.inflate(R.layout.handwrite_view, null));
		
		handwriteCtrlView = (KeyboardView) handwriteArea.findViewById(R.id.handwrite_ctrl_view);
		handwriteFlagView = (KeyboardView) handwriteArea.findViewById(R.id.handwrite_flag_view);

		handwriteCtrlView.setOnKeyboardActionListener(this);
		handCtrlKeyboard = new BaseKeyboard(this, R.xml.hand_ctrl_keyboard);
		handwriteCtrlView.setKeyboard(handCtrlKeyboard);

		handwriteFlagView.setOnKeyboardActionListener(this);
		handFlagModel = new HandFlagKeyboard(this);

		handwriteFlagView.setKeyboard(handFlagModel);

		firstPenView = (PenWriteView) handwriteArea.findViewById(R.id.handwriteView);
		firstPenView.setHwMode(true);
		{
			// penColor starts at -1, so this branch is taken unless the field is set to 0 before
			// setup runs.
			if (penColor != 0){
				firstPenView.setColor(penColor);
			}else{
				// 随机选一个单色或一组颜色
				int i = random.nextInt(penColors.length+penColorSets.length-1);
				if(i < penColors.length)
					firstPenView.setColor((penColors[i] & 0xFFFFFF) - 0x1000000);
				else
					firstPenView.setColors(penColorSets[i%penColorSets.length]);
			}
		}
		// Forces full alpha whatever the low 24 bits are. For penColors[0] = -16777216 the mask
		// gives 0, and 0 - 0x1000000 = -16777216 = 0xFF000000. For -1 the mask gives 0xFFFFFF, and
		// 0xFFFFFF - 0x1000000 = -1. Because this call follows the block above, the colour chosen
		// there is replaced by penColors[0].
		firstPenView.setColor((penColors[0] & 0xFFFFFF) - 0x1000000);
		firstPenView.setPen(1);
		// Uses the field value, 8 unless changed before setup.
		firstPenView.setPenWidth(penWidth);
		firstPenView.setResNum(10);
		firstPenView.setTextMode(2);
		

		
		bushouArea = (LinearLayout)bihuaContainer.findViewById(R.id.bushou_area);
		
		// Attached first so the three lookups below can find views inside bushou_view.
		bushouArea.addView(inflater.inflate(R.layout.bushou_view, null));
		
		bushouBoard = (KeyboardView) bushouArea.findViewById(R.id.bushou_ctrl_view);
		bihuaBoard = (KeyboardView) bushouArea.findViewById(R.id.bushou_keyboard_view);	    
		bushouKeyboardView = (KeyboardView) bushouArea.findViewById(R.id.bushou_preview_view);	
	 
		bushouBoard.setOnKeyboardActionListener(this);
		bihuaBoard.setOnKeyboardActionListener(this);
		bushouKeyboardView.setOnKeyboardActionListener(this);

		bushouCtrlKeyboard = new BaseKeyboard(this, R.xml.bushou_ctrl_keyboard);
		bushouBoard.setKeyboard(this.bushouCtrlKeyboard);
		bushouKeyboard = new SpecialKeyKeyboard(this, R.xml.bushou_preview_keyboard);
		bushouKeyboardView.setKeyboard(bushouKeyboard);
		
		// Held only through bihuaBoard after this method returns; no field keeps it.
		SpecialKeyKeyboard bihuaKeyboard = new SpecialKeyKeyboard(this, R.xml.bushou_key_keyboard);
		bihuaBoard.setKeyboard(bihuaKeyboard);
		
		// Called last, once every view and keyboard field above has been assigned.
		setupAreaVisibility();
		setupHandwriteFormula();
		setupHandwriteFullscreen();

	}
}
