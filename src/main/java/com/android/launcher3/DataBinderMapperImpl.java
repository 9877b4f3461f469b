/*
 * Maps Android layout resource ids and view tags to data-binding classes for the thirty layouts of
 * this module. A static SparseIntArray turns each R.layout id into a local number from 1 to 30.
 * getDataBinder switches on that number, checks the root view's tag and builds the matching
 * binding; getLayoutId goes the other way, from tag to layout id, through a HashMap.
 * convertBrIdToString turns binding variable ids into names, and collectDependencies adds the data
 * binding library's own mapper. All tables are static and filled once in static initializers, so
 * every instance shares them and nothing changes them afterwards.
 */
package com.android.launcher3;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.databinding.ActivityChooseWallpaperBindingImpl;
import com.android.launcher3.databinding.ActivityCreateNewPatternBindingImpl;
import com.android.launcher3.databinding.ActivityCropImageBindingImpl;
import com.android.launcher3.databinding.ActivityDailySlideShowBindingImpl;
import com.android.launcher3.databinding.ActivityHibernateAppsListBindingImpl;
import com.android.launcher3.databinding.ActivityImageGalleryBindingImpl;
import com.android.launcher3.databinding.ActivityOverlayValidationBindingImpl;
import com.android.launcher3.databinding.ActivityPatternOverlayBindingImpl;
import com.android.launcher3.databinding.ActivitySearchableBindingImpl;
import com.android.launcher3.databinding.ActivityTestAppBindingImpl;
import com.android.launcher3.databinding.AllowUsageAccessBindingImpl;
import com.android.launcher3.databinding.CustomAccessibilityHelperToastBindingImpl;
import com.android.launcher3.databinding.FeedItemBindingImpl;
import com.android.launcher3.databinding.FragmentSearchBindingImpl;
import com.android.launcher3.databinding.HibernatedAppItemBindingImpl;
import com.android.launcher3.databinding.ItemAppBindingImpl;
import com.android.launcher3.databinding.ItemGalleryImageBindingImpl;
import com.android.launcher3.databinding.ItemSearchHistoryBindingImpl;
import com.android.launcher3.databinding.ItemSlideshowHeaderBindingImpl;
import com.android.launcher3.databinding.ItemSlideshowImageBindingImpl;
import com.android.launcher3.databinding.ItemWallpaperImageBindingImpl;
import com.android.launcher3.databinding.ItemWallpapersHeaderBindingImpl;
import com.android.launcher3.databinding.LayoutCalculatorBindingImpl;
import com.android.launcher3.databinding.LayoutIconSettingsBindingImpl;
import com.android.launcher3.databinding.LayoutSingleWebBindingImpl;
import com.android.launcher3.databinding.LayoutWebsearchBindingImpl;
import com.android.launcher3.databinding.NewsFeedBindingImpl;
import com.android.launcher3.databinding.RowContactBindingImpl;
import com.android.launcher3.databinding.RowContactNumberBindingImpl;
import com.android.launcher3.databinding.SelectToHibernateAppBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of the data binding library's DataBinderMapper: given a layout id and the inflated view
 * or views, it returns a ViewDataBinding, or null when the layout is not one this class knows.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for an absent key and
   * getDataBinder treats 0 as unknown; a constant of 0 would make its layout unreachable. Each
   * value must be unique and must match both its lookup entry and its switch case.
   */
  private static final int LAYOUT_ACTIVITYCHOOSEWALLPAPER = 1;

  private static final int LAYOUT_ACTIVITYCREATENEWPATTERN = 2;

  private static final int LAYOUT_ACTIVITYCROPIMAGE = 3;

  private static final int LAYOUT_ACTIVITYDAILYSLIDESHOW = 4;

  private static final int LAYOUT_ACTIVITYHIBERNATEAPPSLIST = 5;

  private static final int LAYOUT_ACTIVITYIMAGEGALLERY = 6;

  private static final int LAYOUT_ACTIVITYOVERLAYVALIDATION = 7;

  private static final int LAYOUT_ACTIVITYPATTERNOVERLAY = 8;

  private static final int LAYOUT_ACTIVITYSEARCHABLE = 9;

  private static final int LAYOUT_ACTIVITYTESTAPP = 10;

  private static final int LAYOUT_ALLOWUSAGEACCESS = 11;

  private static final int LAYOUT_CUSTOMACCESSIBILITYHELPERTOAST = 12;

  private static final int LAYOUT_FEEDITEM = 13;

  private static final int LAYOUT_FRAGMENTSEARCH = 14;

  private static final int LAYOUT_HIBERNATEDAPPITEM = 15;

  private static final int LAYOUT_ITEMAPP = 16;

  private static final int LAYOUT_ITEMGALLERYIMAGE = 17;

  private static final int LAYOUT_ITEMSEARCHHISTORY = 18;

  private static final int LAYOUT_ITEMSLIDESHOWHEADER = 19;

  private static final int LAYOUT_ITEMSLIDESHOWIMAGE = 20;

  private static final int LAYOUT_ITEMWALLPAPERIMAGE = 21;

  private static final int LAYOUT_ITEMWALLPAPERSHEADER = 22;

  private static final int LAYOUT_LAYOUTCALCULATOR = 23;

  private static final int LAYOUT_LAYOUTICONSETTINGS = 24;

  private static final int LAYOUT_LAYOUTSINGLEWEB = 25;

  private static final int LAYOUT_LAYOUTWEBSEARCH = 26;

  private static final int LAYOUT_NEWSFEED = 27;

  private static final int LAYOUT_ROWCONTACT = 28;

  private static final int LAYOUT_ROWCONTACTNUMBER = 29;

  private static final int LAYOUT_SELECTTOHIBERNATEAPP = 30;

  /**
   * Keyed by R.layout id and valued by the local numbers above; it is sized for the 30 entries put
   * in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // Each layout needs four matching pieces: one line here, one constant, one switch case in
    // getDataBinder and one tag in InnerLayoutIdLookup. If a layout is left out here,
    // getDataBinder returns null for it without ever looking at the tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_wallpaper, LAYOUT_ACTIVITYCHOOSEWALLPAPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_new_pattern, LAYOUT_ACTIVITYCREATENEWPATTERN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_crop_image, LAYOUT_ACTIVITYCROPIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_daily_slide_show, LAYOUT_ACTIVITYDAILYSLIDESHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hibernate_apps_list, LAYOUT_ACTIVITYHIBERNATEAPPSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_gallery, LAYOUT_ACTIVITYIMAGEGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_overlay_validation, LAYOUT_ACTIVITYOVERLAYVALIDATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pattern_overlay, LAYOUT_ACTIVITYPATTERNOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_searchable, LAYOUT_ACTIVITYSEARCHABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test_app, LAYOUT_ACTIVITYTESTAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.allow_usage_access, LAYOUT_ALLOWUSAGEACCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_accessibility_helper_toast, LAYOUT_CUSTOMACCESSIBILITYHELPERTOAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item, LAYOUT_FEEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hibernated_app_item, LAYOUT_HIBERNATEDAPPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_app, LAYOUT_ITEMAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gallery_image, LAYOUT_ITEMGALLERYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_history, LAYOUT_ITEMSEARCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_slideshow_header, LAYOUT_ITEMSLIDESHOWHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_slideshow_image, LAYOUT_ITEMSLIDESHOWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wallpaper_image, LAYOUT_ITEMWALLPAPERIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wallpapers_header, LAYOUT_ITEMWALLPAPERSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_calculator, LAYOUT_LAYOUTCALCULATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_icon_settings, LAYOUT_LAYOUTICONSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_single_web, LAYOUT_LAYOUTSINGLEWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_websearch, LAYOUT_LAYOUTWEBSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.news_feed, LAYOUT_NEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_contact, LAYOUT_ROWCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_contact_number, LAYOUT_ROWCONTACTNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_to_hibernate_app, LAYOUT_SELECTTOHIBERNATEAPP);
  }

  /**
   * Builds the binding for a layout with a single root view. Example: layoutId R.layout.item_app
   * gives local number 16, the view's tag must be exactly "layout/item_app_0", and the result is a
   * new ItemAppBindingImpl on that view. The same layout with any other tag throws
   * IllegalArgumentException, and a layout id absent from the table returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, the SparseIntArray default, so the positive check below
    // skips the whole block and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once, before the switch, so a missing tag fails with the same message
      // whichever layout was asked for.
      final Object tag = view.getTag();
      // A known layout whose view has no tag throws instead of returning null, so callers can tell
      // that case apart from a layout this class does not cover.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag: the layout name with the prefix layout/ and the suffix
      // _0, compared with equals. Case and spelling must match the keys in InnerLayoutIdLookup.
      // Every case either returns or throws, so no case falls through into the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHOOSEWALLPAPER: {
          if("layout/activity_choose_wallpaper_0".equals(tag)) {
            return new ActivityChooseWallpaperBindingImpl(component, view);
          }
          // The message includes the received tag, so a mismatched view shows which tag it
          // actually had.
          throw new IllegalArgumentException("The tag for activity_choose_wallpaper is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATENEWPATTERN: {
          if("layout/activity_create_new_pattern_0".equals(tag)) {
            return new ActivityCreateNewPatternBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_new_pattern is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCROPIMAGE: {
          if("layout/activity_crop_image_0".equals(tag)) {
            return new ActivityCropImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_crop_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDAILYSLIDESHOW: {
          if("layout/activity_daily_slide_show_0".equals(tag)) {
            return new ActivityDailySlideShowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_daily_slide_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHIBERNATEAPPSLIST: {
          if("layout/activity_hibernate_apps_list_0".equals(tag)) {
            return new ActivityHibernateAppsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hibernate_apps_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGEGALLERY: {
          if("layout/activity_image_gallery_0".equals(tag)) {
            return new ActivityImageGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOVERLAYVALIDATION: {
          if("layout/activity_overlay_validation_0".equals(tag)) {
            return new ActivityOverlayValidationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_overlay_validation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPATTERNOVERLAY: {
          if("layout/activity_pattern_overlay_0".equals(tag)) {
            return new ActivityPatternOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pattern_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHABLE: {
          if("layout/activity_searchable_0".equals(tag)) {
            return new ActivitySearchableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_searchable is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTESTAPP: {
          if("layout/activity_test_app_0".equals(tag)) {
            return new ActivityTestAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ALLOWUSAGEACCESS: {
          if("layout/allow_usage_access_0".equals(tag)) {
            return new AllowUsageAccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for allow_usage_access is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMACCESSIBILITYHELPERTOAST: {
          if("layout/custom_accessibility_helper_toast_0".equals(tag)) {
            return new CustomAccessibilityHelperToastBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_accessibility_helper_toast is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDITEM: {
          if("layout/feed_item_0".equals(tag)) {
            return new FeedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for feed_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_HIBERNATEDAPPITEM: {
          if("layout/hibernated_app_item_0".equals(tag)) {
            return new HibernatedAppItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hibernated_app_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPP: {
          if("layout/item_app_0".equals(tag)) {
            return new ItemAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGALLERYIMAGE: {
          if("layout/item_gallery_image_0".equals(tag)) {
            return new ItemGalleryImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gallery_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHHISTORY: {
          if("layout/item_search_history_0".equals(tag)) {
            return new ItemSearchHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSLIDESHOWHEADER: {
          if("layout/item_slideshow_header_0".equals(tag)) {
            return new ItemSlideshowHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_slideshow_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSLIDESHOWIMAGE: {
          if("layout/item_slideshow_image_0".equals(tag)) {
            return new ItemSlideshowImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_slideshow_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWALLPAPERIMAGE: {
          if("layout/item_wallpaper_image_0".equals(tag)) {
            return new ItemWallpaperImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wallpaper_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWALLPAPERSHEADER: {
          if("layout/item_wallpapers_header_0".equals(tag)) {
            return new ItemWallpapersHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wallpapers_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCALCULATOR: {
          if("layout/layout_calculator_0".equals(tag)) {
            return new LayoutCalculatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_calculator is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTICONSETTINGS: {
          if("layout/layout_icon_settings_0".equals(tag)) {
            return new LayoutIconSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_icon_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSINGLEWEB: {
          if("layout/layout_single_web_0".equals(tag)) {
            return new LayoutSingleWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_single_web is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTWEBSEARCH: {
          if("layout/layout_websearch_0".equals(tag)) {
            return new LayoutWebsearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_websearch is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWSFEED: {
          if("layout/news_feed_0".equals(tag)) {
            return new NewsFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for news_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCONTACT: {
          if("layout/row_contact_0".equals(tag)) {
            return new RowContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCONTACTNUMBER: {
          if("layout/row_contact_number_0".equals(tag)) {
            return new RowContactNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_contact_number is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTTOHIBERNATEAPP: {
          if("layout/select_to_hibernate_app_0".equals(tag)) {
            return new SelectToHibernateAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_to_hibernate_app is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, because all thirty local
    // numbers have a case that returns or throws.
    return null;
  }

  /**
   * Form for a layout whose binding is given several root views; only the first view's tag is
   * read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below cannot go out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view form; 0 means the layout is unknown and leads straight to
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases. For every layout in the table this method therefore returns null
      // once the tag check passes, and it throws only when the first view has no tag.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: maps a tag such as "layout/feed_item_0" to
   * R.layout.feed_item.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without reaching the map; 0 also means an unknown tag below.
    if (tag == null) {
      return 0;
    }
    // First access to InnerLayoutIdLookup runs its static initializer, per Java class
    // initialization, so the map is built only on the first lookup with a non-null tag. An unknown
    // tag gives null, which the next line turns into 0 before unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name; for example, 4 gives "viewModel" and 0 gives
   * "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, for example 8 or -1, and that null
    // is returned unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one fresh instance of the library's base adapters
   * mapper, so that mapper is offered alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the variable-name table; its static block runs on first access to sKeys,
   * which happens in convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Holds ids 0 through 7; ids must stay unique, because a second put with the same id replaces
     * the earlier name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Id 0 is the "_all" entry and the rest run from 1 to 7 in the order put here;
      // convertBrIdToString depends only on these pairs.
      sKeys.put(0, "_all");
      sKeys.put(1, "appInfo");
      sKeys.put(2, "viewState");
      sKeys.put(3, "passedText");
      sKeys.put(4, "viewModel");
      sKeys.put(5, "model");
      sKeys.put(6, "searchWebText");
      sKeys.put(7, "value");
    }
  }

  /**
   * Holder class for the tag-to-layout map, loaded on the first getLayoutId call with a non-null
   * tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Its 30 keys must be the same strings that getDataBinder's cases compare against. A key
     * spelled differently would make getLayoutId and getDataBinder disagree about the same tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);

    static {
      // Each value is the R.layout id that INTERNAL_LAYOUT_ID_LOOKUP maps to the matching local
      // number. A tag looked up here and passed on to getDataBinder therefore lands in the case
      // that accepts that same tag.
      sKeys.put("layout/activity_choose_wallpaper_0", com.android.launcher3.R.layout.activity_choose_wallpaper);
      sKeys.put("layout/activity_create_new_pattern_0", com.android.launcher3.R.layout.activity_create_new_pattern);
      sKeys.put("layout/activity_crop_image_0", com.android.launcher3.R.layout.activity_crop_image);
      sKeys.put("layout/activity_daily_slide_show_0", com.android.launcher3.R.layout.activity_daily_slide_show);
      sKeys.put("layout/activity_hibernate_apps_list_0", com.android.launcher3.R.layout.activity_hibernate_apps_list);
      sKeys.put("layout/activity_image_gallery_0", com.android.launcher3.R.layout.activity_image_gallery);
      sKeys.put("layout/activity_overlay_validation_0", com.android.launcher3.R.layout.activity_overlay_validation);
      sKeys.put("layout/activity_pattern_overlay_0", com.android.launcher3.R.layout.activity_pattern_overlay);
      sKeys.put("layout/activity_searchable_0", com.android.launcher3.R.layout.activity_searchable);
      sKeys.put("layout/activity_test_app_0", com.android.launcher3.R.layout.activity_test_app);
      sKeys.put("layout/allow_usage_access_0", com.android.launcher3.R.layout.allow_usage_access);
      sKeys.put("layout/custom_accessibility_helper_toast_0", com.android.launcher3.R.layout.custom_accessibility_helper_toast);
      sKeys.put("layout/feed_item_0", com.android.launcher3.R.layout.feed_item);
      sKeys.put("layout/fragment_search_0", com.android.launcher3.R.layout.fragment_search);
      sKeys.put("layout/hibernated_app_item_0", com.android.launcher3.R.layout.hibernated_app_item);
      sKeys.put("layout/item_app_0", com.android.launcher3.R.layout.item_app);
      sKeys.put("layout/item_gallery_image_0", com.android.launcher3.R.layout.item_gallery_image);
      sKeys.put("layout/item_search_history_0", com.android.launcher3.R.layout.item_search_history);
      sKeys.put("layout/item_slideshow_header_0", com.android.launcher3.R.layout.item_slideshow_header);
      sKeys.put("layout/item_slideshow_image_0", com.android.launcher3.R.layout.item_slideshow_image);
      sKeys.put("layout/item_wallpaper_image_0", com.android.launcher3.R.layout.item_wallpaper_image);
      sKeys.put("layout/item_wallpapers_header_0", com.android.launcher3.R.layout.item_wallpapers_header);
      sKeys.put("layout/layout_calculator_0", com.android.launcher3.R.layout.layout_calculator);
      sKeys.put("layout/layout_icon_settings_0", com.android.launcher3.R.layout.layout_icon_settings);
      sKeys.put("layout/layout_single_web_0", com.android.launcher3.R.layout.layout_single_web);
      sKeys.put("layout/layout_websearch_0", com.android.launcher3.R.layout.layout_websearch);
      sKeys.put("layout/news_feed_0", com.android.launcher3.R.layout.news_feed);
      sKeys.put("layout/row_contact_0", com.android.launcher3.R.layout.row_contact);
      sKeys.put("layout/row_contact_number_0", com.android.launcher3.R.layout.row_contact_number);
      sKeys.put("layout/select_to_hibernate_app_0", com.android.launcher3.R.layout.select_to_hibernate_app);
    }
  }
}
