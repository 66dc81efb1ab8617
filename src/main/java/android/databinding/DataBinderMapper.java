/*
 * Maps this app's layouts to their binding classes and maps binding property ids to names.
 * getLayoutId turns a view tag such as "layout/fragment_mine_0" into a layout resource id.
 * getDataBinder takes a layout id and a root view and calls the matching binding class's static
 * bind. convertBrIdToString reads names from a fixed array in which each name's position is its
 * id. Both lookups cover the same fifteen layouts, and 0 or null marks "not found".
 */
package android.databinding;

import android.view.View;

import com.youdao.postgrad.databinding.ActivityMyPracticeResultBinding;
import com.youdao.postgrad.databinding.ActivityPracticeCheckBinding;
import com.youdao.postgrad.databinding.ActivityPracticeDetailBinding;
import com.youdao.postgrad.databinding.ActivityPracticeResultBinding;
import com.youdao.postgrad.databinding.ActivityWordBookListBinding;
import com.youdao.postgrad.databinding.FragmentMineBinding;
import com.youdao.postgrad.databinding.FragmentQuestionsBinding;
import com.youdao.postgrad.databinding.FragmentWordBookListBinding;
import com.youdao.postgrad.databinding.HeaderPracticeCheckNotSignBinding;
import com.youdao.postgrad.databinding.HeaderPracticeCheckSignedBinding;
import com.youdao.postgrad.databinding.ItemMyPracticeResultBinding;
import com.youdao.postgrad.databinding.ItemPracticeCheckCommentBinding;
import com.youdao.postgrad.databinding.ItemWordbookBinding;
import com.youdao.postgrad.databinding.ItemWordbookHeaderBinding;
import com.youdao.postgrad.databinding.ItemWordbookResultBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 11;
  public DataBinderMapper() {
  }
  /**
   * Binds a single root view by switching on the layout id and handing the view and
   * bindingComponent to that layout's binding class. Adding a layout means adding a case both here
   * and in getLayoutId, or one lookup will succeed while the other fails.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case com.youdao.postgrad.R.layout.activity_my_practice_result:
        return ActivityMyPracticeResultBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.activity_practice_check:
        return ActivityPracticeCheckBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.activity_practice_detail:
        return ActivityPracticeDetailBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.activity_practice_result:
        return ActivityPracticeResultBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.activity_word_book_list:
        return ActivityWordBookListBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.fragment_mine:
        return FragmentMineBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.fragment_questions:
        return FragmentQuestionsBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.fragment_word_book_list:
        return FragmentWordBookListBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.header_practice_check_not_sign:
        return HeaderPracticeCheckNotSignBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.header_practice_check_signed:
        return HeaderPracticeCheckSignedBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.item_my_practice_result:
        return ItemMyPracticeResultBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.item_practice_check_comment:
        return ItemPracticeCheckCommentBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.item_wordbook:
        return ItemWordbookBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.item_wordbook_header:
        return ItemWordbookHeaderBinding.bind(view, bindingComponent);
      case com.youdao.postgrad.R.layout.item_wordbook_result:
        return ItemWordbookResultBinding.bind(view, bindingComponent);
    }
    // Reached for any id outside the fifteen cases, including the 0 that getLayoutId returns for
    // an unknown tag, so callers must handle a null binding.
    return null;
  }
  /**
   * The overload for several root views returns null for every layout id, including the fifteen
   * handled above.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Only exact tags with the trailing "_0" match. For example, "layout/item_wordbook_0" gives the
   * item_wordbook id, while "layout/item_wordbook" or "layout/item_wordbook_1" gives 0.
   */
  int getLayoutId(String tag) {
    // The null check must come before hashCode, which would throw on a null tag.
    if (tag == null) {
      return 0;
    }
    // Match on the hash first, then confirm with equals to rule out collisions
    final int code = tag.hashCode();
    // When a hash matches a case label but equals fails, the case breaks out of the switch. The
    // method then returns 0, just as it does for a hash that matches no label.
    switch(code) {
      case -1778411077: {
        if(tag.equals("layout/activity_word_book_list_0")) {
          return com.youdao.postgrad.R.layout.activity_word_book_list;
        }
        break;
      }
      case -1777556920: {
        if(tag.equals("layout/header_practice_check_not_sign_0")) {
          return com.youdao.postgrad.R.layout.header_practice_check_not_sign;
        }
        break;
      }
      case -1483803494: {
        if(tag.equals("layout/fragment_word_book_list_0")) {
          return com.youdao.postgrad.R.layout.fragment_word_book_list;
        }
        break;
      }
      case -1467146682: {
        if(tag.equals("layout/item_my_practice_result_0")) {
          return com.youdao.postgrad.R.layout.item_my_practice_result;
        }
        break;
      }
      case -1254065381: {
        if(tag.equals("layout/activity_practice_detail_0")) {
          return com.youdao.postgrad.R.layout.activity_practice_detail;
        }
        break;
      }
      case -978359506: {
        if(tag.equals("layout/fragment_mine_0")) {
          return com.youdao.postgrad.R.layout.fragment_mine;
        }
        break;
      }
      case -301672384: {
        if(tag.equals("layout/activity_practice_check_0")) {
          return com.youdao.postgrad.R.layout.activity_practice_check;
        }
        break;
      }
      case -235548580: {
        if(tag.equals("layout/item_practice_check_comment_0")) {
          return com.youdao.postgrad.R.layout.item_practice_check_comment;
        }
        break;
      }
      case -180503429: {
        if(tag.equals("layout/header_practice_check_signed_0")) {
          return com.youdao.postgrad.R.layout.header_practice_check_signed;
        }
        break;
      }
      case 145921610: {
        if(tag.equals("layout/activity_my_practice_result_0")) {
          return com.youdao.postgrad.R.layout.activity_my_practice_result;
        }
        break;
      }
      case 814498595: {
        if(tag.equals("layout/item_wordbook_header_0")) {
          return com.youdao.postgrad.R.layout.item_wordbook_header;
        }
        break;
      }
      case 1114401707: {
        if(tag.equals("layout/item_wordbook_0")) {
          return com.youdao.postgrad.R.layout.item_wordbook;
        }
        break;
      }
      case 1377700884: {
        if(tag.equals("layout/fragment_questions_0")) {
          return com.youdao.postgrad.R.layout.fragment_questions;
        }
        break;
      }
      case 1593967795: {
        if(tag.equals("layout/item_wordbook_result_0")) {
          return com.youdao.postgrad.R.layout.item_wordbook_result;
        }
        break;
      }
      case 1660381159: {
        if(tag.equals("layout/activity_practice_result_0")) {
          return com.youdao.postgrad.R.layout.activity_practice_result;
        }
        break;
      }
    }
    // 0 is the shared "no such layout" value for null and unmatched tags. Android never assigns 0
    // as a resource id, so it cannot be mistaken for a real layout.
    return 0;
  }
  /**
   * The bounds check keeps out-of-range ids from throwing. With eight names at indices 0 to 7, id
   * 0 gives "_all" and id 3 gives "practice", while id 8 or -1 returns null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Keeping the array in a nested class means it is built when InnerBrLookup is first initialized,
   * which happens on the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Each name's index is its id, so order matters. Inserting or removing a name shifts the id of
     * every name after it.
     */
    static String[] sKeys = new String[]{
    	"_all"
    	,"check"
    	,"comment"
    	,"practice"
    	,"practiceItem"
    	,"word"
    	,"wordheader"
    	,"worditem"};
  }
}
