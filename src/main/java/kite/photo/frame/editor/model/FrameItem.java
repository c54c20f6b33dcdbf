package kite.photo.frame.editor.model;

/**
 * An entry of the frame list. The editor never fills such a list: ListFrame lists the bundled
 * frames itself.
 */
public class FrameItem {
}
