package app.legalnotice;

import app.base.AttachmentPresenter;

/**
 * Presenter of the legal notice detail screen. The notice itself is loaded by its
 * LegalNoticeFragment, so this adds nothing to AttachmentPresenter.
 */
public final class LegalNoticeDetailPresenter extends AttachmentPresenter {
}
