// Элемент конвейера: согласует с соседями тип данных и принимает блоки от поставщика
public interface Executor {

    // Типы данных, которыми могут обмениваться элементы
    enum APPROPRIATE_TYPES {
        BYTE
    }

    void setAdapter(Executor provider, Object adapter, APPROPRIATE_TYPES type);

    APPROPRIATE_TYPES[] getConsumedTypes();

    int put(Executor provider);
}
