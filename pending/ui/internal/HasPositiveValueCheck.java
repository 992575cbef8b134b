package ui.internal;

public final class HasPositiveValueCheck implements i4.a {
    public final int id;
    public final p.j0_2 state;


    public HasPositiveValueCheck(p.j0_2 state, int id) {
        this.id = id;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return ((Number) this.state.q.getValue()).floatValue() > 0.0F;
            default:
                return ((Number) this.state.q.getValue()).floatValue() > 0.0F;
        }
    }
}
