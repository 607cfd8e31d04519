package fenronor.pd.service.poi;

public interface DetectPoiAsyncTask$Callback {

  /**
   * Runs on the UI thread via onPostExecute; poi is null when none matched.
   */
  public void onSuccess(POI poi, float probability);
}
