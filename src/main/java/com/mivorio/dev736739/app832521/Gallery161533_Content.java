package com.mivorio.dev736739.app832521;

/**
 * The Gallery161533 viewer: the Gallery161535 viewer over this gallery's arrays, assets and title.
 */
public class Gallery161533_Content extends Gallery161535_Content {
  public Gallery161533_Content() {
    photoFilesId = R.array.Gallery161533_photo_files;
    photoTitlesId = R.array.Gallery161533_photo_titles;
    photoCaptionsId = R.array.Gallery161533_photo_captions;
    assetFolder = "Gallery161533/gallery_1/";
    titleId = R.string.Gallery161533_activity_title;
  }
}
