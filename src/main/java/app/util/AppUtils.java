/*
 * Static helpers for an Android app, reached through the single Companion instance. They cover
 * turning camel-case names into spaced labels, sliding views in and out, checking Play Services,
 * converting dp to pixels, and reading and writing typed SharedPreferences values. They also map
 * incident category strings, names or navigation ids to filter objects or icons, build map, Street
 * View and share intents, load banner ads, and dump an object's fields as "Name: value" lines.
 * getPreference and setPreference share one storage rule: a Double is kept as a float, so reads
 * and writes must go through both helpers to round-trip. toDebugString relies on formatName for
 * every label it prints.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.filter.AlarmFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.AnimalFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.AssaultFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.BusMetroFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.CheckFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.DeathFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.DrugsLiquorFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.ElevatorFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.Filterable;
import com.mivalix.cadmon.portland.model.webdata.filter.FilterableProperties;
import com.mivalix.cadmon.portland.model.webdata.filter.FireFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.FlagdownFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.GasFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.HazardFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.LockFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.LostPropertyFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.MarineFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.MedicalFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.NoParkingFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.PowerFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.SchoolFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.ShotsFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.TheftFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.TrafficAccidentFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.TrafficStopFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.WarrantFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.WaterFilter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.common.GoogleApiAvailability;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppUtils {
  /**
   * The only Companion instance and the entry point for every helper, since the outer class cannot
   * be instantiated.
   */
  public static final Companion Companion = new Companion();
  private static final String TAG = AppUtils.class.getSimpleName();

  /**
   * Always throws, so any attempt to construct the outer class fails at runtime.
   */
  public AppUtils() {
    throw new AssertionError();
  }
  
  public static final class Companion {
    /**
     * Private, so the static field above holds the one instance.
     */
    private Companion() {
    }
    
    /**
     * Inserts a space where one of three lookaround rules matches. The rules are an uppercase run
     * followed by a capitalized word, any non-uppercase character followed by an uppercase letter,
     * and a letter followed by a non-letter. For example "lostPropertyID" becomes "lost Property
     * ID" and then "Lost Property ID" once the first character is uppercased. An empty input makes
     * substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    public final String formatName(String s) {
      String pattern = String.format("%s|%s|%s",
                "(?<=[A-Z])(?=[A-Z][a-z])", "(?<=[^A-Z])(?=[A-Z])", "(?<=[A-Za-z])(?=[^A-Za-z])");
      String replace = new Regex(pattern).replace(s, " ");
      String firstChar = replace.substring(0, 1);
      String capFirst = firstChar.toUpperCase(Locale.getDefault());
      String other = replace.substring(1);
      // Spaces already in the input gain an extra space before an uppercase letter ("a B" becomes
      // "a  B"), so runs of spaces after the first character are collapsed back to one.
      return capFirst + new Regex(" +").replace(other, " ");
    }
    
    /**
     * Default-argument bridge: when bit 2 of mask is set the caller omitted the subject and
     * "Subject" is used instead, while content always passes through and the last parameter is
     * ignored.
     */
    public static Intent createShareIntent$default(Companion companion, String content, String subject, int mask, Object unused) {
      if ((mask & 2) != 0) {
        subject = "Subject";
      }
      return companion.createShareIntent(content, subject);
    }
    
    /**
     * Slides the view vertically by its current height over 300 ms with a mild accelerate curve.
     * If the view has not been laid out, its height is 0, so it moves nowhere and only its
     * visibility changes (immediately on show, after the animation on hide).
     */
    public final void animateVisibility(final View v, boolean show) {
      TranslateAnimation slide;
      if (show) {
        slide = new TranslateAnimation(0.0f, 0.0f, -(float)v.getHeight(), 0.0f);
        // Made visible before the animation starts so the view is drawn while it slides down into
        // place from one height above.
        v.setVisibility(View.VISIBLE);
      }
      else {
        slide = new TranslateAnimation(0.0f, 0.0f, 0.0f, -(float)v.getHeight());
        // Hides the view once it has slid out
        slide.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // Set to GONE only when the slide ends; hiding earlier would remove the view before
            // the slide-out could be seen.
            v.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
      }
      slide.setDuration(300L);
      slide.setInterpolator(new AccelerateInterpolator(0.5f));
      v.startAnimation(slide);
    }
    
    /**
     * Returns a dialog explaining why Play Services are unusable, or null when the check returns 0
     * (success), so callers must test for null before showing it. The 1 is the request code the
     * dialog's resolution reports back to the activity.
     */
    public final Dialog createPlayServicesErrorDialog(Activity activity) {
      final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
      int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
      if (resultCode != 0) {
        return googleApiAvailability.getErrorDialog(activity, resultCode, 1);
      }
      return null;
    }
    
    public final int dpToPx(Context ctx, int dp) {
      // The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, but 3 dp gives 4.5 and
      // returns 4.
      return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }
    
    public final Fragment findFragmentByTag(FragmentActivity activity, String tag) {
      return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
    
    /**
     * The runtime type of defValue picks which SharedPreferences getter is used and the boxed type
     * returned. A stored value of a different type makes the getter throw ClassCastException.
     */
    public final Object getPreference(Context context, String preferenceFile, String key, Object defValue) {
      SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
      if (defValue instanceof Float) {
        return sharedPreferences.getFloat(key, ((Number)defValue).floatValue());
      }
      if (defValue instanceof Double) {
        // Doubles are stored as floats by setPreference, so they come back widened: 0.1 is read as
        // 0.10000000149011612.
        return (double)sharedPreferences.getFloat(key, (float)((Number)defValue).doubleValue());
      }
      if (defValue instanceof Integer) {
        return sharedPreferences.getInt(key, ((Number)defValue).intValue());
      }
      if (defValue instanceof String) {
        String string = sharedPreferences.getString(key, defValue.toString());
        // Falls back to the default text if the stored entry reads as null.
        return string == null ? defValue.toString() : string;
      }
      if (defValue instanceof Long) {
        return sharedPreferences.getLong(key, ((Number)defValue).longValue());
      }
      // Any other default type, such as Boolean or null, is returned unchanged without reading the
      // file.
      return defValue;
    }
    
    /**
     * Checks each filter's pattern in list order and returns the icon of the first match, so when
     * two patterns overlap the earlier entry wins. Categories matching none get the generic call
     * icon, and each pattern is recompiled on every call.
     */
    public final int getIconForCategory(String category) {
      final Iterable<FilterableProperties> allProperties = Arrays.asList(new FilterableProperties[]{AlarmFilter.Companion,
          AnimalFilter.Companion, AssaultFilter.Companion, BusMetroFilter.Companion,
          CheckFilter.Companion, DeathFilter.Companion, DrugsLiquorFilter.Companion,
          ElevatorFilter.Companion, FireFilter.Companion, FlagdownFilter.Companion,
          GasFilter.Companion, HazardFilter.Companion, LockFilter.Companion,
          LostPropertyFilter.Companion, MarineFilter.Companion, MedicalFilter.Companion,
          NoParkingFilter.Companion, PowerFilter.Companion, SchoolFilter.Companion,
          ShotsFilter.Companion, TheftFilter.Companion, TrafficAccidentFilter.Companion,
          TrafficStopFilter.Companion, WarrantFilter.Companion, WaterFilter.Companion});
      for (final FilterableProperties properties : allProperties) {
        // matches() needs the whole category to fit the pattern, not just a substring of it.
        if (new Regex(properties.getPattern(), RegexOption.IGNORE_CASE).matches(category)) {
          return properties.getIconId();
        }
      }
      return R.drawable.ic_call_911;
    }
    
    /**
     * Keys are the filter class names without the "Filter" suffix, matched case-sensitively.
     * Unknown names return null, and a null name throws NullPointerException from the string
     * switch.
     */
    public final Filterable createFilterByName(String filterName) {
      switch (filterName) {
        case "Hazard":
          return new HazardFilter();
        case "Marine":
          return new MarineFilter();
        case "LostProperty":
          return new LostPropertyFilter();
        case "School":
          return new SchoolFilter();
        case "Medical":
          return new MedicalFilter();
        case "Warrant":
          return new WarrantFilter();
        case "BusMetro":
          return new BusMetroFilter();
        case "TrafficAccident":
          return new TrafficAccidentFilter();
        case "Gas":
          return new GasFilter();
        case "Fire":
          return new FireFilter();
        case "Lock":
          return new LockFilter();
        case "TrafficStop":
          return new TrafficStopFilter();
        case "Alarm":
          return new AlarmFilter();
        case "Elevator":
          return new ElevatorFilter();
        case "Check":
          return new CheckFilter();
        case "Death":
          return new DeathFilter();
        case "Power":
          return new PowerFilter();
        case "Shots":
          return new ShotsFilter();
        case "Theft":
          return new TheftFilter();
        case "Water":
          return new WaterFilter();
        case "DrugsLiquor":
          return new DrugsLiquorFilter();
        case "Assault":
          return new AssaultFilter();
        case "Flagdown":
          return new FlagdownFilter();
        case "NoParking":
          return new NoParkingFilter();
        case "Animal":
          return new AnimalFilter();
        default:
          break;
      }
      return null;
    }
    
    /**
     * Maps navigation menu item ids to new filter instances, returning null for any id not listed,
     * so callers must handle ids from other menus.
     */
    public final Filterable createFilterById(int resId) {
      Filterable filterable;
      switch (resId) {
        case R.id.nav_alarm:
          filterable = new AlarmFilter();
          break;
        case R.id.nav_animal:
          filterable = new AnimalFilter();
          break;
        case R.id.nav_assault:
          filterable = new AssaultFilter();
          break;
        case R.id.nav_bus_metro:
          filterable = new BusMetroFilter();
          break;
        case R.id.nav_check:
          filterable = new CheckFilter();
          break;
        case R.id.nav_death:
          filterable = new DeathFilter();
          break;
        case R.id.nav_drugs_liquor:
          filterable = new DrugsLiquorFilter();
          break;
        case R.id.nav_elevator:
          filterable = new ElevatorFilter();
          break;
        case R.id.nav_fire:
          filterable = new FireFilter();
          break;
        case R.id.nav_flagdown:
          filterable = new FlagdownFilter();
          break;
        case R.id.nav_gas:
          filterable = new GasFilter();
          break;
        case R.id.nav_hazard:
          filterable = new HazardFilter();
          break;
        case R.id.nav_lock:
          filterable = new LockFilter();
          break;
        case R.id.nav_lost_property:
          filterable = new LostPropertyFilter();
          break;
        case R.id.nav_marine:
          filterable = new MarineFilter();
          break;
        case R.id.nav_medical:
          filterable = new MedicalFilter();
          break;
        case R.id.nav_no_parking:
          filterable = new NoParkingFilter();
          break;
        case R.id.nav_power:
          filterable = new PowerFilter();
          break;
        case R.id.nav_school:
          filterable = new SchoolFilter();
          break;
        case R.id.nav_shots_fired:
          filterable = new ShotsFilter();
          break;
        case R.id.nav_theft:
          filterable = new TheftFilter();
          break;
        case R.id.nav_traffic_accident:
          filterable = new TrafficAccidentFilter();
          break;
        case R.id.nav_traffic_stop:
          filterable = new TrafficStopFilter();
          break;
        case R.id.nav_warrant:
          filterable = new WarrantFilter();
          break;
        case R.id.nav_water:
          filterable = new WaterFilter();
          break;
        default:
          filterable = null;
          break;
      }
      return filterable;
    }
    
    public final boolean isIntentResolvable(Context ctx, Intent intent) {
      final PackageManager manager = ctx.getPackageManager();
      // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, which
      // is what startActivity resolves against. A true result therefore means starting the intent
      // will not throw ActivityNotFoundException.
      return !manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
    
    /**
     * Coordinates are inserted as given, without validation. For "45.5" and "-122.6" the URI is
     * "google.streetview:cbll=45.5,-122.6&cbp=0,0.0,0,1.0,0.0&mz=16".
     */
    public final Intent createStreetViewIntent(String latString, String lngString) {
      final StringBuilder sb = new StringBuilder();
      sb.append("google.streetview:cbll=");
      sb.append(latString);
      sb.append(',');
      sb.append(lngString);
      sb.append("&cbp=0,");
      sb.append(0.0);
      sb.append(",0,");
      sb.append(1.0);
      sb.append(',');
      sb.append(0.0);
      sb.append("&mz=16");
      // NEW_TASK lets the intent be started from a non-activity context.
      return new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    /**
     * The runtime type of value picks the editor method. Other types, such as Boolean or null,
     * write nothing, yet apply() still commits the empty edit.
     */
    public final void setPreference(Context context, String preferenceFile, String key, Object value) {
      SharedPreferences.Editor editor = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE).edit();
      if (value instanceof String) {
        editor.putString(key, (String)value);
      }
      else {
        float n = 0.0f;
        if (value instanceof Double) {
          // Narrowed to float to match getPreference, so precision is lost, and a value such as
          // 1e40 becomes Infinity.
          n = (float)((Number)value).doubleValue();
          editor.putFloat(key, n);
        }
        else if (value instanceof Integer) {
          editor.putInt(key, ((Number)value).intValue());
        }
        else if (value instanceof Long) {
          editor.putLong(key, ((Number)value).longValue());
        }
        else if (value instanceof Float) {
          n = ((Number)value).floatValue();
          editor.putFloat(key, n);
        }
      }
      // apply() updates the in-memory preferences at once and writes to disk in the background.
      editor.apply();
    }
    
    public final void loadAd(Context context, AdView adView, boolean isPersonalized) {
      // The test device ids from resources are set globally on MobileAds before the request is
      // built, so they apply to every later ad request in the process.
      final String[] array = context.getResources().getStringArray(R.array.test_devices);
      List<String> testDevices = Arrays.asList(array);
      MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());
      final AdRequest.Builder builder = new AdRequest.Builder();
      if (!isPersonalized) {
        // Request non-personalized ads
        final Bundle extras = new Bundle();
        // The "npa" extra passed through the AdMob adapter asks for non-personalized ads.
        extras.putString("npa", "1");
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
      }
      adView.loadAd(builder.build());
    }
    
    /**
     * Builds "geo:lat,lng?q=" followed by an encoded "lat,lng(label)" query. Uri.encode turns
     * commas into %2C and spaces into %20 but leaves parentheses, so label "Fire" at
     * "45.5","-122.6" yields "geo:45.5,-122.6?q=45.5%2C-122.6(Fire)".
     */
    public final Intent createMapIntent(String label, String latString, String lngString) {
      final StringBuilder sb = new StringBuilder();
      sb.append("geo:");
      sb.append(latString);
      sb.append(',');
      sb.append(lngString);
      final String geo = sb.toString();
      final StringBuilder sb2 = new StringBuilder();
      sb2.append(geo);
      sb2.append("?q=");
      final StringBuilder sb3 = new StringBuilder();
      sb3.append(latString);
      sb3.append(',');
      sb3.append(lngString);
      sb3.append('(');
      sb3.append(label);
      sb3.append(')');
      sb2.append(Uri.encode(sb3.toString()));
      final String uriString = sb2.toString();
      return new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    public final Intent createShareIntent(String content, String subject) {
      // Plain-text send intent, with NEW_TASK and CLEAR_TASK so it can be started outside an
      // activity and opens in a fresh task.
      return new Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
          .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, content);
    }
    
    /**
     * Reads only the fields declared on the object's own runtime class, not inherited ones, in the
     * order reflection returns them. Each field that is not excluded becomes one "Formatted Name:
     * value" line, with null values shown as empty text. Any failure, checked or not, is rethrown
     * unchanged.
     */
    public final String toDebugString(Object obj) {
      try {
        final StringBuilder sb = new StringBuilder();
        final Field[] declaredFields = obj.getClass().getDeclaredFields();
        // Fields that are shown elsewhere and left out of the listing
        final Regex regex = new Regex("^serialVersionUID$|^id$|^lat$|^lng$|^textId$|^title$|^category$|^address$|^description$|^published$|^\\$change$", RegexOption.IGNORE_CASE);
        final int length = declaredFields.length;
        int i = 0;
        while (i < length) {
          final Field field = declaredFields[i];
          ++i;
          // Needed to read private fields; without it field.get throws IllegalAccessException.
          field.setAccessible(true);
          final String name = field.getName();
          final Object value = field.get(obj);
          String valueString = "";
          if (value != null) {
            String text = value.toString();
            if (text != null) {
              valueString = text;
            }
          }
          if (!regex.containsMatchIn(name)) {
            if (name.equalsIgnoreCase("Data1")) {
              // Data1 holds a JSON object with parallel name and value arrays
              final JSONObject data = new JSONObject(valueString);
              final JSONArray fieldNames = data.getJSONArray("fieldNames");
              final JSONArray fieldValues = data.getJSONArray("fieldValues");
              final int fieldCount = fieldNames.length();
              int j = 0;
              // The arrays are read in parallel by index, so a fieldValues array shorter than
              // fieldNames throws JSONException. An empty name makes formatName throw.
              while (j < fieldCount) {
                sb.append(formatName(fieldNames.get(j).toString()) + ": " + fieldValues.get(j).toString());
                sb.append('\n');
                j++;
              }
            }
            else {
              sb.append(formatName(name) + ": " + valueString);
              sb.append('\n');
            }
          }
        }
        return sb.toString();
      } catch (Throwable thrown) {
        // sneakyThrow is declared to return RuntimeException only so this throw statement
        // compiles; it actually throws the original exception itself.
        throw sneakyThrow(thrown);
      }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original Throwable is thrown as-is without
      // being wrapped or declared.
      throw (T) thrown;
    }
  }
}
