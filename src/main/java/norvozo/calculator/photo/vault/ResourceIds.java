/*
 * Gathers int values into two nested holders of static constants; there are no methods and no
 * logic beyond assignments. Styleable pairs each int array with index constants named
 * Array_attribute, and each index gives a zero-based position in that array, so an array and its
 * indices must always change together. ViewIds copies the same-named fields of R.id. Some copies
 * are made in their declarations and the rest are blank finals filled by one static initializer.
 * Reading a field only makes the JVM load and initialize the class that holds it.
 */
package norvozo.calculator.photo.vault;

/**
 * The outer class only scopes the two nested holders and declares no state of its own. Callers
 * reach constants as ResourceIds.Styleable.X or ResourceIds.ViewIds.X.
 */
public final class ResourceIds {

    /**
     * Each int[] fixes an order of entries, and each int constant prefixed with that array's name
     * is a position in it. When such an array is passed to Context.obtainStyledAttributes, the
     * returned TypedArray holds values in the same order, so an index constant reads its attribute
     * directly. Inserting or reordering an entry without renumbering the matching constants makes
     * every later read pick the wrong slot.
     */
    public static final class Styleable {

        /**
         * Three entries, so valid indices are 0 through 2, and the three constants below cover
         * each position once; for example, AdsAttrs_adUnitId = 2 names the last entry.
         */
        public static final int[] AdsAttrs = { 2130837504, 2130837505, 2130837506 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Two entries: normalBackground reads slot 0 and pressedBackground reads slot 1.
         */
        public static final int[] CalDigitButton = { 2130837592, 2130837593 };
        public static final int CalDigitButton_normalBackground = 0;
        public static final int CalDigitButton_pressedBackground = 1;
        /**
         * Thirteen entries. The two platform attributes android.R.attr.minWidth and minHeight come
         * first, then eleven literal ints, which gives indices 0 through 12; the constants for the
         * platform slots carry the prefix android_.
         */
        public static final int[] CardView = { android.R.attr.minWidth, android.R.attr.minHeight,
                2130837507, 2130837508, 2130837509,
                2130837510, 2130837511, 2130837512,
                2130837513, 2130837514, 2130837515,
                2130837516, 2130837517 };
        /**
         * The constants are listed alphabetically rather than by position, so minHeight (1) is
         * declared before minWidth (0). Only the value has to match the array, not the order of
         * declaration.
         */
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        /**
         * Indices 2 to 12 map in order onto the eleven literal entries. For example,
         * cardCornerRadius = 3 selects the fourth element, which is the second literal after the
         * two platform attributes.
         */
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        /**
         * Twenty entries with one index constant each, 0 through 19. Unlike CardView, it holds no
         * platform attributes, so index 0 is the first literal.
         */
        public static final int[] FloatingActionButton = { 2130837518,
                2130837519, 2130837520, 2130837521,
                2130837522, 2130837523, 2130837524,
                2130837525, 2130837526, 2130837527,
                2130837528, 2130837529,
                2130837530, 2130837531, 2130837532,
                2130837533, 2130837534, 2130837535,
                2130837536, 2130837537 };
        /**
         * The indices follow the alphabetical order of the suffixes, e.g. fab_progress_max = 11
         * and fab_size = 19, the last slot. Adding an attribute in the middle would shift every
         * later index by one.
         */
        public static final int FloatingActionButton_fab_colorDisabled = 0;
        public static final int FloatingActionButton_fab_colorNormal = 1;
        public static final int FloatingActionButton_fab_colorPressed = 2;
        public static final int FloatingActionButton_fab_colorRipple = 3;
        public static final int FloatingActionButton_fab_elevationCompat = 4;
        public static final int FloatingActionButton_fab_hideAnimation = 5;
        public static final int FloatingActionButton_fab_label = 6;
        public static final int FloatingActionButton_fab_progress = 7;
        public static final int FloatingActionButton_fab_progress_backgroundColor = 8;
        public static final int FloatingActionButton_fab_progress_color = 9;
        public static final int FloatingActionButton_fab_progress_indeterminate = 10;
        public static final int FloatingActionButton_fab_progress_max = 11;
        public static final int FloatingActionButton_fab_progress_showBackground = 12;
        public static final int FloatingActionButton_fab_shadowColor = 13;
        public static final int FloatingActionButton_fab_shadowRadius = 14;
        public static final int FloatingActionButton_fab_shadowXOffset = 15;
        public static final int FloatingActionButton_fab_shadowYOffset = 16;
        public static final int FloatingActionButton_fab_showAnimation = 17;
        public static final int FloatingActionButton_fab_showShadow = 18;
        public static final int FloatingActionButton_fab_size = 19;
        /**
         * Thirty-nine entries, the largest array here, indexed 0 through 38 by the menu_ constants
         * below.
         */
        public static final int[] FloatingActionMenu = { 2130837553,
                2130837554, 2130837555,
                2130837556, 2130837557, 2130837558,
                2130837559, 2130837560, 2130837561,
                2130837562, 2130837563, 2130837564,
                2130837565, 2130837566,
                2130837567, 2130837568,
                2130837569, 2130837570,
                2130837571, 2130837572, 2130837573,
                2130837574, 2130837575,
                2130837576, 2130837577,
                2130837578, 2130837579,
                2130837580, 2130837581,
                2130837582, 2130837583, 2130837584,
                2130837585, 2130837586, 2130837587,
                2130837588, 2130837589, 2130837590,
                2130837591 };
        public static final int FloatingActionMenu_menu_animationDelayPerItem = 0;
        public static final int FloatingActionMenu_menu_backgroundColor = 1;
        public static final int FloatingActionMenu_menu_buttonSpacing = 2;
        public static final int FloatingActionMenu_menu_buttonToggleAnimation = 3;
        public static final int FloatingActionMenu_menu_colorNormal = 4;
        public static final int FloatingActionMenu_menu_colorPressed = 5;
        public static final int FloatingActionMenu_menu_colorRipple = 6;
        public static final int FloatingActionMenu_menu_fab_hide_animation = 7;
        public static final int FloatingActionMenu_menu_fab_label = 8;
        public static final int FloatingActionMenu_menu_fab_show_animation = 9;
        public static final int FloatingActionMenu_menu_fab_size = 10;
        public static final int FloatingActionMenu_menu_icon = 11;
        /**
         * The menu_labels_ constants occupy the unbroken block 12 to 32, ending with
         * labels_textSize = 32. Code that walks the label settings as a range depends on this
         * block keeping its place.
         */
        public static final int FloatingActionMenu_menu_labels_colorNormal = 12;
        public static final int FloatingActionMenu_menu_labels_colorPressed = 13;
        public static final int FloatingActionMenu_menu_labels_colorRipple = 14;
        public static final int FloatingActionMenu_menu_labels_cornerRadius = 15;
        public static final int FloatingActionMenu_menu_labels_customFont = 16;
        public static final int FloatingActionMenu_menu_labels_ellipsize = 17;
        public static final int FloatingActionMenu_menu_labels_hideAnimation = 18;
        public static final int FloatingActionMenu_menu_labels_margin = 19;
        public static final int FloatingActionMenu_menu_labels_maxLines = 20;
        public static final int FloatingActionMenu_menu_labels_padding = 21;
        public static final int FloatingActionMenu_menu_labels_paddingBottom = 22;
        public static final int FloatingActionMenu_menu_labels_paddingLeft = 23;
        public static final int FloatingActionMenu_menu_labels_paddingRight = 24;
        public static final int FloatingActionMenu_menu_labels_paddingTop = 25;
        public static final int FloatingActionMenu_menu_labels_position = 26;
        public static final int FloatingActionMenu_menu_labels_showAnimation = 27;
        public static final int FloatingActionMenu_menu_labels_showShadow = 28;
        public static final int FloatingActionMenu_menu_labels_singleLine = 29;
        public static final int FloatingActionMenu_menu_labels_style = 30;
        public static final int FloatingActionMenu_menu_labels_textColor = 31;
        public static final int FloatingActionMenu_menu_labels_textSize = 32;
        /**
         * After the labels block, the numbering resumes at 33 with openDirection and ends at
         * showShadow = 38, the array's final slot.
         */
        public static final int FloatingActionMenu_menu_openDirection = 33;
        public static final int FloatingActionMenu_menu_shadowColor = 34;
        public static final int FloatingActionMenu_menu_shadowRadius = 35;
        public static final int FloatingActionMenu_menu_shadowXOffset = 36;
        public static final int FloatingActionMenu_menu_shadowYOffset = 37;
        public static final int FloatingActionMenu_menu_showShadow = 38;
        /**
         * Six entries, indexed 0 through 5 by the FontFamily_ constants further down. Those
         * constants are declared after the FontFamilyFont array, which is harmless because an
         * index constant holds a literal and never references its array.
         */
        public static final int[] FontFamily = { 2130837544, 2130837545,
                2130837546, 2130837547,
                2130837548, 2130837549 };
        /**
         * This constant is declared before its own array. That compiles for the same reason, and
         * it selects the first of FontFamilyFont's three entries.
         */
        public static final int FontFamilyFont_font = 0;
        /**
         * Three entries: font at 0, fontStyle at 1 and fontWeight at 2.
         */
        public static final int[] FontFamilyFont = { 2130837543, 2130837550,
                2130837551 };
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * Index 0 here belongs to FontFamily, not to the FontFamilyFont array just above it. The
         * prefix before the underscore names the array, not the position in the file, so
         * FontFamily_fontProviderQuery = 5 is the last slot of the six-entry FontFamily array.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Eleven entries. The platform attributes orientation and descendantFocusability sit at 0
         * and 1, followed by nine literal ints at positions 2 through 10.
         */
        public static final int[] RecyclerView = { android.R.attr.orientation,
                android.R.attr.descendantFocusability, 2130837538,
                2130837539, 2130837540,
                2130837541, 2130837542,
                2130837552, 2130837594, 2130837595, 2130837596 };
        /**
         * As with CardView, the constants are alphabetical, so descendantFocusability (1) is
         * declared before orientation (0).
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        /**
         * layoutManager = 7 is the eighth entry. It comes after fastScrollEnabled at 2 and the
         * four fastScroll drawable slots 3 to 6, and spanCount = 9 sits two places later.
         */
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }

    /**
     * Each field takes the value of the R.id field with the same name, so ViewIds.x always equals
     * R.id.x once this class is initialized. Two forms appear: fields given a value in their
     * declaration, and blank finals such as btnAlert that get their value only in the static block
     * at the end.
     */
    public static final class ViewIds {

        /**
         * A final field initialized in its declaration is a compile-time constant only if
         * R.id.action0 is one. In that case the compiler copies the value into every class that
         * reads it, and those classes keep the old value until they are recompiled.
         */
        public static final int action0 = R.id.action0;
        public static final int actionBar = R.id.actionBar;
        public static final int action_container = R.id.action_container;
        public static final int action_delete = R.id.action_delete;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_rename = R.id.action_rename;
        public static final int action_settings = R.id.action_settings;
        public static final int action_share = R.id.action_share;
        public static final int action_text = R.id.action_text;
        public static final int actions = R.id.actions;
        public static final int adContainer = R.id.adContainer;
        public static final int adcontent_image = R.id.adcontent_image;
        public static final int appinstall_image = R.id.appinstall_image;
        public static final int async = R.id.async;
        public static final int blackCover = R.id.blackCover;
        public static final int blocking = R.id.blocking;
        /**
         * With no initializer here, readers always load the value from ViewIds at runtime, and the
         * field can never appear as a case label in a switch. It must be assigned exactly once in
         * the static block below, or the class fails to compile.
         */
        public static final int btnAlert;
        public static final int btnBack;
        public static final int btnCancel;
        public static final int btnCheckAll;
        /**
         * Unlike the btn fields around it, btnClose is initialized inline. Moving a field between
         * the two forms changes whether it can ever be used as a switch label, and whether readers
         * see a new value without being recompiled.
         */
        public static final int btnClose = R.id.btnClose;
        public static final int btnDelete;
        public static final int btnDone;
        public static final int btnExport;
        public static final int btnFileCheck;
        public static final int btnMenuMore;
        public static final int btnMove;
        public static final int btnRate;
        public static final int btnReset;
        public static final int btnSetupRecoveryMail;
        public static final int btnShare;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_ok = R.id.btn_ok;
        public static final int calculatorPad;
        public static final int cancel_action = R.id.cancel_action;
        public static final int checkDeleteExportFile = R.id.checkDeleteExportFile;
        public static final int chronometer = R.id.chronometer;
        public static final int dialog_btn_cancel = R.id.dialog_btn_cancel;
        public static final int dialog_btn_ok = R.id.dialog_btn_ok;
        public static final int dialog_text_content = R.id.dialog_text_content;
        public static final int dialog_text_title = R.id.dialog_text_title;
        /**
         * Every digit field from digit0 to digitDot is initialized inline, so all eleven follow
         * the same constant rule as action0.
         */
        public static final int digit0 = R.id.digit0;
        public static final int digit1 = R.id.digit1;
        public static final int digit2 = R.id.digit2;
        public static final int digit3 = R.id.digit3;
        public static final int digit4 = R.id.digit4;
        public static final int digit5 = R.id.digit5;
        public static final int digit6 = R.id.digit6;
        public static final int digit7 = R.id.digit7;
        public static final int digit8 = R.id.digit8;
        public static final int digit9 = R.id.digit9;
        public static final int digitDot = R.id.digitDot;
        public static final int displayText;
        public static final int down = R.id.down;
        public static final int editEmail;
        public static final int edit_folder_name = R.id.edit_folder_name;
        public static final int emptyView;
        public static final int end = R.id.end;
        public static final int end_padder = R.id.end_padder;
        public static final int fabAdd;
        public static final int fabCamera;
        public static final int fabImport;
        public static final int fabPhoto;
        public static final int fab_label = R.id.fab_label;
        public static final int facebookAdView = R.id.facebookAdView;
        public static final int fileIcon = R.id.fileIcon;
        public static final int folderMenu = R.id.folderMenu;
        public static final int forever = R.id.forever;
        public static final int fragmentCal = R.id.fragmentCal;
        public static final int icon = R.id.icon;
        public static final int icon_group = R.id.icon_group;
        public static final int image = R.id.image;
        public static final int imageCheck = R.id.imageCheck;
        public static final int imageFileLock = R.id.imageFileLock;
        public static final int info = R.id.info;
        public static final int italic = R.id.italic;
        public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
        public static final int layoutActionBar;
        public static final int layoutCheckBar;
        public static final int layoutOperators;
        public static final int layout_content = R.id.layout_content;
        public static final int layout_title = R.id.layout_title;
        public static final int left = R.id.left;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int marquee = R.id.marquee;
        public static final int mediaView = R.id.mediaView;
        public static final int media_actions = R.id.media_actions;
        public static final int middle = R.id.middle;
        public static final int mini = R.id.mini;
        public static final int nativeAdBody = R.id.nativeAdBody;
        public static final int nativeAdCallToAction = R.id.nativeAdCallToAction;
        public static final int nativeAdIcon = R.id.nativeAdIcon;
        public static final int nativeAdTitle = R.id.nativeAdTitle;
        public static final int nativeAppInstallAdView = R.id.nativeAppInstallAdView;
        public static final int nativeContentAdView = R.id.nativeContentAdView;
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        /**
         * Among the operator fields, operatorAC, operatorDivide, operatorMinus, operatorMultiply
         * and operatorPlus are blank finals, while operatorEquals, operatorPN and operatorPercent
         * are initialized inline. A switch over operator ids can therefore use only the inline
         * group as case labels, and only if the matching R.id fields are constants.
         */
        public static final int operatorAC;
        public static final int operatorDivide;
        public static final int operatorEquals = R.id.operatorEquals;
        public static final int operatorMinus;
        public static final int operatorMultiply;
        public static final int operatorPN = R.id.operatorPN;
        public static final int operatorPercent = R.id.operatorPercent;
        public static final int operatorPlus;
        public static final int rating_view = R.id.rating_view;
        public static final int recyclerView;
        public static final int right = R.id.right;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int start = R.id.start;
        public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int textEmail;
        public static final int textFolderName = R.id.textFolderName;
        public static final int textInfo;
        public static final int textPhotoCount = R.id.textPhotoCount;
        public static final int textSelected;
        public static final int text_recovery_mail = R.id.text_recovery_mail;
        public static final int text_title = R.id.text_title;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int titleMain;
        public static final int titleSub;
        public static final int titleText = R.id.titleText;
        public static final int up = R.id.up;
        public static final int viewPager;

        // Assigned here rather than inline, so these are not compile-time constants
        static {
            // These assignments run once, in order, when ViewIds is first initialized, for example
            // on the first read of any blank final here. If reading an R.id field throws, ViewIds
            // fails to initialize, and every later use of the class raises NoClassDefFoundError.
            btnAlert = R.id.btnAlert;
            btnBack = R.id.btnBack;
            btnCancel = R.id.btnCancel;
            btnCheckAll = R.id.btnCheckAll;
            btnDelete = R.id.btnDelete;
            btnDone = R.id.btnDone;
            btnExport = R.id.btnExport;
            btnFileCheck = R.id.btnFileCheck;
            btnMenuMore = R.id.btnMenuMore;
            btnMove = R.id.btnMove;
            btnRate = R.id.btnRate;
            btnReset = R.id.btnReset;
            btnSetupRecoveryMail = R.id.btnSetupRecoveryMail;
            btnShare = R.id.btnShare;
            calculatorPad = R.id.calculatorPad;
            displayText = R.id.displayText;
            editEmail = R.id.editEmail;
            emptyView = R.id.emptyView;
            fabAdd = R.id.fabAdd;
            fabCamera = R.id.fabCamera;
            fabImport = R.id.fabImport;
            fabPhoto = R.id.fabPhoto;
            layoutActionBar = R.id.layoutActionBar;
            layoutCheckBar = R.id.layoutCheckBar;
            layoutOperators = R.id.layoutOperators;
            operatorAC = R.id.operatorAC;
            operatorDivide = R.id.operatorDivide;
            operatorMinus = R.id.operatorMinus;
            operatorMultiply = R.id.operatorMultiply;
            operatorPlus = R.id.operatorPlus;
            recyclerView = R.id.recyclerView;
            textEmail = R.id.textEmail;
            textInfo = R.id.textInfo;
            textSelected = R.id.textSelected;
            titleMain = R.id.titleMain;
            titleSub = R.id.titleSub;
            // viewPager is the last blank final. A new blank final field needs a matching line in
            // this block, because assigning it twice or leaving it out is a compile error.
            viewPager = R.id.viewPager;
        }
    }
}
