/*
 * Holds final references to every view of the search screen that code reaches. These are the
 * sections for apps, settings, suggestions, contacts and search history, their titles with a Group
 * for each, the results scroll view and the search bar's container. The constructor stores the
 * views it receives unchanged; searchWebText is the one bindable value, set through the abstract
 * setter.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;

/**
 * Binding for the activity_searchable layout: its sections of search results, with the searchWebText variable.
 */
public abstract class ActivitySearchableBinding extends ViewDataBinding {
  @NonNull
  public final FlowLayout appsContainer;

  @NonNull
  public final View containerSearchbarEdittext;

  @NonNull
  public final FlowLayout flowContainerSettings;

  @NonNull
  public final FlowLayout flowSuggestions;

  /**
   * Each Group shows or hides the views it names in the layout together, as one visibility switch
   * for its section.
   */
  @NonNull
  public final Group groupApps;

  @NonNull
  public final Group groupContact;

  @NonNull
  public final Group groupSearchSuggestions;

  @NonNull
  public final Group groupSettings;

  @NonNull
  public final Guideline guideline;

  /**
   * The contacts section is a RecyclerView, while apps, settings, suggestions and history are
   * FlowLayouts.
   */
  @NonNull
  public final RecyclerView recyclerViewContacts;

  @NonNull
  public final FlowLayout searchHistoryContent;

  @NonNull
  public final Group searchHistoryGroup;

  @NonNull
  public final ConstraintLayout searchParentLayout;

  @NonNull
  public final NestedScrollView searchResults;

  @NonNull
  public final TextView textDelete;

  @NonNull
  public final TextView textSearchHistoryTitle;

  @NonNull
  public final TextView textViewTextContacts;

  @NonNull
  public final TextView textViewTextSearchApps;

  @NonNull
  public final TextView textViewTextSearchWeb;

  @NonNull
  public final TextView textViewTextSettings;

  /**
   * Filled by the concrete binding's setSearchWebText; this base class offers no getter for it.
   */
  @Bindable
  protected String mSearchWebText;

  protected ActivitySearchableBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FlowLayout appsContainer, View containerSearchbarEdittext, FlowLayout flowContainerSettings,
      FlowLayout flowSuggestions, Group groupApps, Group groupContact, Group groupSearchSuggestions,
      Group groupSettings, Guideline guideline, RecyclerView recyclerViewContacts, FlowLayout searchHistoryContent,
      Group searchHistoryGroup, ConstraintLayout searchParentLayout, NestedScrollView searchResults,
      TextView textDelete, TextView textSearchHistoryTitle, TextView textViewTextContacts,
      TextView textViewTextSearchApps, TextView textViewTextSearchWeb, TextView textViewTextSettings) {
    // _localFieldCount goes to ViewDataBinding, which keeps that many observed-field slots; the
    // views are then stored in the constructor's parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.appsContainer = appsContainer;
    this.containerSearchbarEdittext = containerSearchbarEdittext;
    this.flowContainerSettings = flowContainerSettings;
    this.flowSuggestions = flowSuggestions;
    this.groupApps = groupApps;
    this.groupContact = groupContact;
    this.groupSearchSuggestions = groupSearchSuggestions;
    this.groupSettings = groupSettings;
    this.guideline = guideline;
    this.recyclerViewContacts = recyclerViewContacts;
    this.searchHistoryContent = searchHistoryContent;
    this.searchHistoryGroup = searchHistoryGroup;
    this.searchParentLayout = searchParentLayout;
    this.searchResults = searchResults;
    this.textDelete = textDelete;
    this.textSearchHistoryTitle = textSearchHistoryTitle;
    this.textViewTextContacts = textViewTextContacts;
    this.textViewTextSearchApps = textViewTextSearchApps;
    this.textViewTextSearchWeb = textViewTextSearchWeb;
    this.textViewTextSettings = textViewTextSettings;
  }

  /**
   * Left abstract so the concrete binding decides how the text reaches the layout; null is
   * allowed.
   */
  public abstract void setSearchWebText(@Nullable String searchWebText);
}
