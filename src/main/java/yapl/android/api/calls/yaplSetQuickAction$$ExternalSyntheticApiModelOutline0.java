package yapl.android.api.calls;

// OUTLINE
public abstract class yaplSetQuickAction$$ExternalSyntheticApiModelOutline0 {
}
