// Побайтовая передача блока от поставщика потребителю
public interface InterfaceByteTransfer {

    Byte getNextByte();
}
