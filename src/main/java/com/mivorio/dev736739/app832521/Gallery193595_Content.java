package com.mivorio.dev736739.app832521;

/**
 * The Gallery193595 viewer: the Gallery161535 viewer over this gallery's arrays, assets and title.
 */
public class Gallery193595_Content extends Gallery161535_Content {
  public Gallery193595_Content() {
    photoFilesId = R.array.Gallery193595_photo_files;
    photoTitlesId = R.array.Gallery193595_photo_titles;
    photoCaptionsId = R.array.Gallery193595_photo_captions;
    assetFolder = "Gallery193595/gallery_2/";
    titleId = R.string.Gallery193595_activity_title;
  }
}
